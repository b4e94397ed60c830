/*
 * Decides whether the logged-in user may use a function string, and builds HQL fragments that
 * limit entity queries to the departments and areas linked to a user. isPermitted combines a Shiro
 * permission check with module license checks. Each query method builds base HQL from an SQLUtil
 * template, narrows it by ids and extra conditions, appends a user filter from getFilterHqlByUser
 * or getFilterHqlByAppUser, may add ordering, and runs it through the "commonGenericBiz" bean. The
 * user filter either applies single-table rules from AuthOperateUtil or walks the entity's field
 * graph with getFilterHqlMap to find paths to department and area entities. The session user is
 * read only when a Struts ActionContext is bound; skipWebVerification binds an empty one so this
 * works outside a request.
 */
package com.zk.auth.util;

import com.opensymphony.xwork2.ActionContext;
import com.zk.auth.bean.AuthSingleTableFilterSupport;
import com.zk.auth.biz.IAuthUserBiz;
import com.zk.auth.entity.AuthUser;
import com.zk.auth.init.AuthLicenseFilterModuleInit;
import com.zk.base.entity.BaseArea;
import com.zk.common.biz.generic.CommonGenericBiz;
import com.zk.common.biz.generic.ICommonGenericBiz;
import com.zk.common.exception.ZKBusinessException;
import com.zk.common.guard.LicenseUtil;
import com.zk.common.hibernate.util.HibernateConfigurationUtil;
import com.zk.common.util.ApplicationContextUtil;
import com.zk.common.util.ClassUtil;
import com.zk.common.util.EncrypAESUtil;
import com.zk.common.util.EnvironmentUtil;
import com.zk.common.util.MD5;
import com.zk.common.util.PageUtil;
import com.zk.common.util.SQLUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.apache.shiro.SecurityUtils;
import org.apache.shiro.subject.Subject;
import org.apache.struts2.ServletActionContext;

public class AuthPermUtil {
	private static Logger logger = Logger.getLogger(AuthPermUtil.class);
	//部门类
	public static final String PERS_DEPT_ENTITY_NAME = "com.zk.pers.entity.PersDepartment";
	
	/**
	 * 功能点验证 需兼容开发模式没注册的功能时可使用@\#作为参数
	 * @param authStr
	 * @return
	 */
	public static boolean isPermitted(String authStr){
		// The subject is fetched up front but is consulted only for non-superusers further down.
		Subject subject = SecurityUtils.getSubject();
		//web工程用户信息已保存到session中
		AuthUser user = getCurrentUser();
		//没有用户信息 就不验证urlspring security配置
		if(user==null){
			return false;
		}
		// Runs on the full string, before the '#' suffix is cut off, so the install-language
		// extension is still visible.
		if(!filterByExtension(authStr)){
			return false;
		}
		
		//兼容开发模式没注册的功能，使用@作为参数
		authStr = authStr.substring(0, authStr.indexOf("#")>0?authStr.indexOf("#"):authStr.length());
		if("@".equals(authStr)){
			// "@" is granted only in dev mode, and no license check follows.
			return EnvironmentUtil.isDevMode();
		}
		
		// "*" and "#" pass for any logged-in user and skip both the Shiro and the license checks.
		if("*".equals(authStr) || "#".equals(authStr)){
			return true;
		}
		//超级用户不验证直接通过 spring-security配置验证
		if(user.getIsSuperuser()==false && !subject.isPermitted(authStr)){
			return false;
		}
		
		// "pers:person:edit" gives module "pers", resource "person" and operate "edit"; missing
		// parts stay null.
		String[] authStrs = authStr.split(":");
		String moduleCode = authStrs[0];
		String resource = authStrs.length >= 2 ? authStrs[1] : null;
		String operate = authStrs.length >= 3 ? authStrs[2] : null;
		// The module must be licensed first. A resource or operation listed in the filter maps
		// must also have its mapped module licensed. Entries absent from the maps need no extra
		// license.
		if(LicenseUtil.getLicenseContext().isModuleLicensed(moduleCode)) {
			if(resource != null) {
				String resourceModuleCode = AuthLicenseFilterModuleInit.filterResourceMap.get(resource);
				if(resourceModuleCode != null && !LicenseUtil.getLicenseContext().isModuleLicensed(resourceModuleCode)) {
					return false;
				}
			}
			if(resource != null && operate != null && AuthLicenseFilterModuleInit.filterOperateMap.get(resource) != null) {
				String operateModuleCode = AuthLicenseFilterModuleInit.filterOperateMap.get(resource).get(operate);
				if(operateModuleCode != null && !LicenseUtil.getLicenseContext().isModuleLicensed(operateModuleCode)) {
					return false;
				}
			}
			return true;
		}
		else {
			return false;
		}
	}
	
	/**
	 * Returns false only when "#installLang" is present and its value differs from the install
	 * language. For "a:b#installLang==xx#c", the split yields "==xx#c", which is cut at '#' to
	 * "==xx"; splitting on "==" then gives "xx" for the comparison.
	 */
	public static boolean filterByExtension(String authStr) {
		if(authStr != null && authStr.contains("#installLang")) {
			String installLang = EnvironmentUtil.getInstallLanguage();
			String authInstall = authStr.split("#installLang")[1];
			if(authInstall.indexOf("#")>0){
				authInstall = authInstall.substring(0,authInstall.indexOf("#"));
			}
			if(!installLang.equals(authInstall.split("==")[1])) {
				return false;
			}
		}
		return true;
	}
	
	public static String getUsername(){
		// An empty string, not null, stands for "no user".
		return getCurrentUser()==null?"":getCurrentUser().getUsername();
	}
	/**
	 * 从session中获取当前用户
	 * @return
	 */
	public static AuthUser getCurrentUser(){
		// Stays null when no Struts ActionContext is bound to the current thread, as outside a web
		// request unless skipWebVerification ran first.
		AuthUser authUser = null;
		if(ServletActionContext.getContext()!=null){
			// Reads the "user" attribute of the Shiro session; the result is null if nothing is
			// stored there.
			authUser =(AuthUser)SecurityUtils.getSubject().getSession().getAttribute("user");
		}
		return authUser;
	}

	/**
	 * 根据参数过滤并返回id，用','隔开，多个id情况下用于hql中
	 * @param classObj 需要过滤的类对象结构
	 * @param idStr 业务上要过滤用id，如果多个用','隔开，注：此id是entity对象id，并非是id所引用的别的entity的id
	 * @return 返回过滤以后的id，用','隔开
	 */
	public static String filterIdByUser(Class<?> classObj, String idStr) throws Exception {
		StringBuffer filterHql = new StringBuffer();
		// The template is formatted with the bare simple class name, so the id condition and the
		// user filter are written without an alias.
		filterHql.append(String.format(SQLUtil.getHQL("auth.permUtil.getEntityIdByParam"), classObj.getSimpleName()));
		if(idStr!=null && !"".equals(idStr.trim())){
			// idStr is pasted into "in(...)" as is, so it must already be a comma-separated id
			// list.
			filterHql.append(" and id in("+idStr+")");
		}
		//过滤字段语句
		filterHql.append(getFilterHqlByUser(classObj, null));
		//返回新的id
		ICommonGenericBiz commonGenericBiz = (CommonGenericBiz)ApplicationContextUtil.getContext().getBean("commonGenericBiz");
		// The result list's toString is turned into the id string: "[3, 7, 9]" loses its spaces
		// and brackets and becomes "3,7,9"; an empty list gives "".
		List<?> list = commonGenericBiz.find(filterHql.toString());
		idStr = list.toString().replace(" ", "");
		idStr = idStr.substring(1, idStr.length() - 1);
		return idStr;
	}
	
	/**
	 * 过滤用户权限
	 * @param classObj
	 * @param idStr
	 * @return 返回过滤之后的结果List<T>类型
	 * @throws Exception
	 */
	public static List<?> findAllByUser(Class<?> classObj, String idStr) throws Exception {
		StringBuffer filterHql = new StringBuffer();
		filterHql.append(String.format(SQLUtil.getHQL("auth.permUtil.getEntityByParam"), classObj.getSimpleName()));
		if(idStr!=null && !"".equals(idStr.trim())){
			filterHql.append(" and id in("+idStr+") ");
		}
		//过滤字段语句
		filterHql.append(getFilterHqlByUser(classObj, null));
		
		//没有order by的情况下加上id排序
		HibernateConfigurationUtil hbu = ApplicationContextUtil.getBean(HibernateConfigurationUtil.class);
		// The id property name comes from the Hibernate mapping; if it is null, no ordering is
		// added.
		String idName = hbu.getIdName(classObj);
		// The check is case-insensitive over the whole HQL, so an "order by" already in the
		// template or filter stops the default id ordering.
		if(idName!=null && !filterHql.toString().toLowerCase().contains("order by")){
			filterHql.append(" order by "+idName+" asc ");
		}
		
		ICommonGenericBiz commonGenericBiz = (CommonGenericBiz)ApplicationContextUtil.getContext().getBean("commonGenericBiz");
		return commonGenericBiz.find(filterHql.toString());
	}
	
	/**
	 * 过滤用户权限
	 * @param classObj
	 * @param user APP用户
	 * @param idStr
	 * @return 返回过滤之后的结果List<T>类型
	 * @throws Exception
	 */
	public static List<?> findAllByAppUser(Class<?> classObj, AuthUser user, String idStr) throws Exception {
		StringBuffer filterHql = new StringBuffer();
		filterHql.append(String.format(SQLUtil.getHQL("auth.permUtil.getEntityByParam"), classObj.getSimpleName()));
		if(idStr!=null && !"".equals(idStr.trim())){
			filterHql.append(" and id in("+idStr+") ");
		}
		//过滤字段语句
		filterHql.append(getFilterHqlByAppUser(classObj, null, user));
		
		//没有order by的情况下加上id排序
		HibernateConfigurationUtil hbu = ApplicationContextUtil.getBean(HibernateConfigurationUtil.class);
		String idName = hbu.getIdName(classObj);
		if(idName!=null && !filterHql.toString().toLowerCase().contains("order by")){
			filterHql.append(" order by "+idName+" asc ");
		}
		
		ICommonGenericBiz commonGenericBiz = (CommonGenericBiz)ApplicationContextUtil.getContext().getBean("commonGenericBiz");
		return commonGenericBiz.find(filterHql.toString());
	}
	
	/**
	 * 过滤用户权限并分页
	 * @param classObj
	 * @param idStr 当前id字段串
	 * @param start 第一条记录索引
	 * @param end 最后一条记录索引
	 * @param orderBy sql排序串,例如ORDER BY e.test
	 * @param conditional 附加的sql条件,例如AND e.test=100
	 * @param values 附加的sql条件中的参数(可选)
	 * @return 返回过滤之后的结果List<T>类型
	 * @throws Exception
	 */
	public static List<?> findAllByUserPage(Class<?> classObj, String token, String idStr, int start, int end, String orderBy, String conditional, Object... values) throws Exception {
		StringBuffer filterHql = new StringBuffer();
		filterHql.append(String.format(SQLUtil.getHQL("auth.permUtil.getEntityByParam"), classObj.getSimpleName()+" e"));
		if(idStr!=null && !"".equals(idStr.trim())){
			filterHql.append(" and e.id in("+idStr+") ");
		}
		//拼接附加sql条件
		if(conditional!=null){
			filterHql.append(conditional);
		}
		String decryptedToken = EncrypAESUtil.decryptToString(token);
		// The username is the decrypted text before its last underscore: "admin_17" gives "admin".
		String username = decryptedToken.substring(0, decryptedToken.lastIndexOf("_"));
		IAuthUserBiz authUserBiz = (IAuthUserBiz)ApplicationContextUtil.getContext().getBean("authUserBiz");
		AuthUser authUser = authUserBiz.findUniqueBy("username", username);
		if(authUser == null){
			// An unknown username ends the call with a business exception instead of running the
			// query unfiltered.
			throw new ZKBusinessException(PageUtil.i18n("${app_token_error_info1}"));
		}
		//过滤字段语句
		filterHql.append(getFilterHqlByAppUser(classObj, null,authUser));
		//加上用户传进来的ORDER BY
		if(orderBy!=null && !filterHql.toString().toLowerCase().contains("order by")){
			// orderBy is appended verbatim, so it must include its own "order by" keyword.
			filterHql.append(orderBy);
		}
		ICommonGenericBiz commonGenericBiz = (CommonGenericBiz)ApplicationContextUtil.getContext().getBean("commonGenericBiz");
		// start and end bound the returned rows; values fill the parameters in conditional.
		return commonGenericBiz.findLimit(filterHql.toString(), start, end, values);
	}
	
	/**
	 * 过滤APP用户权限并分页
	 * @param classObj
	 * @param user APP用户
	 * @param idStr 当前id字段串
	 * @param start 第一条记录索引
	 * @param end 最后一条记录索引
	 * @param orderBy sql排序串,例如ORDER BY e.test
	 * @param conditional 附加的sql条件,例如AND e.test=100
	 * @param values 附加的sql条件中的参数(可选)
	 * @return 返回过滤之后的结果List<T>类型
	 * @throws Exception
	 */
	public static List<?> findAllByAppUserPage(Class<?> classObj, AuthUser user, String idStr, int start, int end, String orderBy, String conditional, Object... values) throws Exception {
		StringBuffer filterHql = new StringBuffer();
		filterHql.append(String.format(SQLUtil.getHQL("auth.permUtil.getEntityByParam"), classObj.getSimpleName()+" e"));
		if(idStr!=null && !"".equals(idStr.trim())){
			filterHql.append(" and e.id in("+idStr+") ");
		}
		//拼接附加sql条件
		if(conditional!=null){
			filterHql.append(conditional);
		}
		//过滤字段语句
		filterHql.append(getFilterHqlByAppUser(classObj, null,user));
		
		//加上用户传进来的ORDER BY
		if(orderBy!=null && !filterHql.toString().toLowerCase().contains("order by")){
			filterHql.append(orderBy);
		}
		ICommonGenericBiz commonGenericBiz = (CommonGenericBiz)ApplicationContextUtil.getContext().getBean("commonGenericBiz");
		return commonGenericBiz.findLimit(filterHql.toString(), start, end, values);
	}
	
	/**
	 * 统计过滤用户权限之后的记录数
	 * @param classObj
	 * @param idStr 当前id字段串
	 * @param conditional 附加的sql条件,例如AND e.test=100
	 * @param values 附加的sql条件中的参数(可选)
	 * @return 返回过滤之后的记录数
	 * @throws Exception
	 */
	public static int countAllByUser(Class<?> classObj, String token, String idStr, String conditional, Object... values) throws Exception {
		StringBuffer filterHql = new StringBuffer();
		filterHql.append(String.format(SQLUtil.getHQL("auth.permUtil.getEntityByParam"), classObj.getSimpleName()+" e"));
		if(idStr!=null && !"".equals(idStr.trim())){
			filterHql.append(" and e.id in("+idStr+") ");
		}
		//拼接附加sql条件
		if(conditional!=null){
			filterHql.append(conditional);
		}
		String decryptedToken = EncrypAESUtil.decryptToString(token);
		String username = decryptedToken.substring(0, decryptedToken.lastIndexOf("_"));
		IAuthUserBiz authUserBiz = (IAuthUserBiz)ApplicationContextUtil.getContext().getBean("authUserBiz");
		AuthUser authUser = authUserBiz.findUniqueBy("username", username);
		if(authUser == null){
			throw new ZKBusinessException(PageUtil.i18n("${app_token_error_info1}"));
		}
		filterHql.append(getFilterHqlByAppUser(classObj, null,authUser));
		
		//没有order by的情况下加上id排序
		HibernateConfigurationUtil hbu = ApplicationContextUtil.getBean(HibernateConfigurationUtil.class);
		String idName = hbu.getIdName(classObj);
		if(idName!=null && !filterHql.toString().toLowerCase().contains("order by")){
			// The added ordering does not change the count; it only mirrors the other list
			// queries.
			filterHql.append(" order by "+idName+" asc ");
		}
		
		ICommonGenericBiz commonGenericBiz = (CommonGenericBiz)ApplicationContextUtil.getContext().getBean("commonGenericBiz");
		
		return commonGenericBiz.find(filterHql.toString(), values).size();
	}
	
	/**
	 * Builds the same HQL as findAllByUser, filtered by the session user and ordered by id when no
	 * order is present.
	 */
	public static List<?> findAllBy(Class<?> classObj, String idStr) throws Exception {
		StringBuffer filterHql = new StringBuffer();
		filterHql.append(String.format(SQLUtil.getHQL("auth.permUtil.getEntityByParam"), classObj.getSimpleName()));
		if(idStr!=null && !"".equals(idStr.trim())){
			filterHql.append(" and id in("+idStr+") ");
		}
		//过滤字段语句
		filterHql.append(getFilterHqlByUser(classObj, null));
		
		//没有order by的情况下加上id排序
		HibernateConfigurationUtil hbu = ApplicationContextUtil.getBean(HibernateConfigurationUtil.class);
		String idName = hbu.getIdName(classObj);
		if(idName!=null && !filterHql.toString().toLowerCase().contains("order by")){
			filterHql.append(" order by "+idName+" asc ");
		}
		
		ICommonGenericBiz commonGenericBiz = (CommonGenericBiz)ApplicationContextUtil.getContext().getBean("commonGenericBiz");
		return commonGenericBiz.find(filterHql.toString());
	}
	
	
	/**
	 * 根据用户过滤HQL语句，首先X此类不含有部门和地区字段先在类中寻找，如果查找到则过滤SQL，如果未查找则查找下一级，如此循环
	 * @param entityAlias 别名
	 * @param classObj 如果有泛型需要传递具体的类型，例 Map<String,Map<String,String[]>>接口，需要传递 Map<?,?,?>
	 * @return 根据用户过滤HQL语句
	 */
	public static String getFilterHqlByUser(Class<?> classObj, String entityAlias) {
		boolean singleTable=false;//是否是单表过滤
		
		AuthUser user = getCurrentUser();
		StringBuffer filterHql = new StringBuffer();
		//包含部门，且有值
		//superUser永远都不过滤，任何字段用户都有查看的权限
		if(user!=null && user.getIsSuperuser()==false){
			//获得用户ID
			int userId = user.getId();
			if(entityAlias==null || "".equals(entityAlias.trim())){
				entityAlias = "";
			}else{
				// A non-blank alias gets a trailing dot so it can be prefixed straight onto field
				// paths.
				entityAlias = entityAlias+".";
			}
			
			Map<Class, List<AuthSingleTableFilterSupport.AuthSingleTable>> singleTableFilterMap = AuthOperateUtil.getSingleTableFilterMap();
			// Single-table rules are looked up by the exact class; a class with rules never falls
			// back to the field-graph walk.
			if(singleTableFilterMap.containsKey(classObj)) {
				//判断是否是单表过滤
				for(AuthSingleTableFilterSupport.AuthSingleTable table:singleTableFilterMap.get(classObj)){
					//如果field或者mapping为空跳过，或者过滤对象为null
					if(StringUtils.isNotBlank(table.getField()) && StringUtils.isNotBlank(table.getMapping()) && table.getFilterTypeEnum()!=null){
						//是否是单表
						singleTable = false;
						// AREA applies only if the user has areas, DEPT only if the user has
						// departments, and OTHER always. The mapping key selects a template that
						// is formatted with the field and user id; the alias is not applied here.
						switch(table.getFilterTypeEnum()){
							case AREA : if(user.getAreaSet().size()>0) singleTable=true; break;
							case DEPT : if(user.getDeptSet().size()>0) singleTable=true; break;
							case OTHER : singleTable=true; break;
							default : break;
						}
						if(singleTable){
							filterHql.append(" "+String.format(SQLUtil.getHQL(table.getMapping()), table.getField(),userId));
						}
					}
				}
			}else{
				//如果是多张表关联则需要连接查询，ID为连接查询的sql语句映射
				Map<String,String> authFieldMap = new HashMap<String,String>();
				// Fills authFieldMap with target class name mapped to field path, such as
				// "department.id".
				getFilterHqlMap(classObj, null, null, authFieldMap);
				// 如果查找到了并且用户有关联部门的情况下，则过滤部门 
				if(authFieldMap.containsKey(PERS_DEPT_ENTITY_NAME) && user.getDeptSet().size()>0){
					// No department fragment is added when the user has no departments. With alias
					// "e" and path "department.id", the template receives "e.department.id" and
					// the user id.
					filterHql.append(" "+String.format(SQLUtil.getHQL("auth.permUtil.getFilterIdByDept"), entityAlias+authFieldMap.get(PERS_DEPT_ENTITY_NAME),userId));
				}
				// 如果查找到了，并且用户有关联地区的情况下，则过滤地区 
				if(authFieldMap.containsKey(BaseArea.class.getName()) && user.getAreaSet().size()>0){
					filterHql.append(" "+String.format(SQLUtil.getHQL("auth.permUtil.getFilterIdByArea"), entityAlias+authFieldMap.get(BaseArea.class.getName()),userId));
				}
			}
		}
		return filterHql.toString();
	}
	
	/**
	 * 过滤APP用户权限HQL语句，首先X此类不含有部门和地区字段先在类中寻找，如果查找到则过滤SQL，如果未查找则查找下一级，如此循环
	 * @param entityAlias 别名
	 * @param user APP用户
	 * @param classObj 如果有泛型需要传递具体的类型，例 Map<String,Map<String,String[]>>接口，需要传递 Map<?,?,?>
	 * @return 根据用户过滤HQL语句
	 */
	public static String getFilterHqlByAppUser(Class<?> classObj, String entityAlias,AuthUser user) {
		boolean singleTable=false;//是否是单表过滤
		
		StringBuffer filterHql = new StringBuffer();
		//包含部门，且有值
		//superUser永远都不过滤，任何字段用户都有查看的权限
		if(user!=null && user.getIsSuperuser()==false){
			//获得用户ID
			int userId = user.getId();
			if(entityAlias==null || "".equals(entityAlias.trim())){
				entityAlias = "";
			}else{
				entityAlias = entityAlias+".";
			}
			
			Map<Class, List<AuthSingleTableFilterSupport.AuthSingleTable>> singleTableFilterMap = AuthOperateUtil.getSingleTableFilterMap();
			if(singleTableFilterMap.containsKey(classObj)) {
				//判断是否是单表过滤
				for(AuthSingleTableFilterSupport.AuthSingleTable table:singleTableFilterMap.get(classObj)){
					//如果field或者mapping为空跳过，或者过滤对象为null
					if(StringUtils.isNotBlank(table.getField()) && StringUtils.isNotBlank(table.getMapping()) && table.getFilterTypeEnum()!=null){
						//是否是单表
						singleTable = false;
						switch(table.getFilterTypeEnum()){
							case AREA : if(user.getAreaSet().size()>0) singleTable=true; break;
							case DEPT : if(user.getDeptSet().size()>0) singleTable=true; break;
							case OTHER : singleTable=true; break;
							default : break;
						}
						if(singleTable){
							filterHql.append(" "+String.format(SQLUtil.getHQL(table.getMapping()), table.getField(),userId));
						}
					}
				}
			}else{
				//如果是多张表关联则需要连接查询，ID为连接查询的sql语句映射
				Map<String,String> authFieldMap = new HashMap<String,String>();
				getFilterHqlMap(classObj, null, null, authFieldMap);
				// 如果查找到了并且用户有关联部门的情况下，则过滤部门 
				if(authFieldMap.containsKey(PERS_DEPT_ENTITY_NAME) && user.getDeptSet().size()>0){
					filterHql.append(String.format(SQLUtil.getHQL("auth.permUtil.getFilterIdByDept"), entityAlias+authFieldMap.get(PERS_DEPT_ENTITY_NAME),userId));
				}
				// 如果查找到了，并且用户有关联地区的情况下，则过滤地区 
				if(authFieldMap.containsKey(BaseArea.class.getName()) && user.getAreaSet().size()>0){
					filterHql.append(String.format(SQLUtil.getHQL("auth.permUtil.getFilterIdByArea"), entityAlias+authFieldMap.get(BaseArea.class.getName()),userId));
				}
			}
		}
		return filterHql.toString();
	}
	
	/**
	 * 判断原密码是否正确
	 * @param loginPwd
	 * @return
	 * @throws Exception
	 */
	public static boolean verifyLoginPwd(String loginPwd) throws Exception{
		boolean ret = false;
		if (loginPwd != null
				&& MD5.entype(loginPwd).equals(getCurrentUser().getLoginPwd())) {
			ret = true;
		}
		return ret;
	}
	
	/**
	 * 查找当前类结构中需要过滤字段的ID字段
	 * @param cls 当前类对象 例：XXXXX.class
	 * @param filteredFieldList 已查找到的列表，防止死循环
	 * @param filterHql 已查找到的字段语句 例：climberStudent,schoolStudent.student 表示climberStudent.student.department或者schoolStudent.student.department或者其他地区字段
	 * @param authFieldMap 返回结果集合，key值为对象，value为需要过滤的语句
	 */
	private static void getFilterHqlMap(Class cls,List<String> filteredFieldList,String filterHql,Map<String,String> authFieldMap){
		String className = cls.getName();
		if(filteredFieldList==null){
			// The visited list is created once and then passed down every recursive call, so the
			// whole walk shares it.
			filteredFieldList = new ArrayList<String>();
		}
		if(filterHql==null){
			filterHql = "";
		}
		String fieldPath = "";
		//判断类中是否存在部门和地区字段 查到了就退出循环
		if(StringUtils.equals(className, BaseArea.class.getName()) || StringUtils.equals(className, PERS_DEPT_ENTITY_NAME)){
			fieldPath = filterHql;
			// If the class passed in is itself a target, its own "id" is recorded.
			fieldPath = fieldPath.length()==0?"id":fieldPath+".id";
			authFieldMap.put(className, fieldPath);
		}else{
			//ZK实体通用标示
			String regexForZkEntities = "com\\.zk\\.[a-z]+\\.entity";
			//获取当前类的所有字段
			Field[] fields = ClassUtil.getDeclaredFields(cls);
			// Each field restarts from the parent's path, so sibling fields do not build on each
			// other's segments.
			for(Field field:fields){
				fieldPath = filterHql;
				//只沿ZK实体命名空间下的字段继续向下查找
				if( null != field.getType().getPackage()
					&& Pattern.matches(regexForZkEntities, field.getType().getPackage().getName())
					&& !filteredFieldList.contains(field.getType().getName()+"-"+field.getName())	//防止死循环，确保已经查找过一次的字段不会被再次执行
					&& !cls.equals(field.getType())){
						// A (type, field name) pair is marked before recursing, so each is
						// followed at most once per walk. Together with the self-type check, this
						// stops cycles.
						filteredFieldList.add(field.getType().getName()+"-"+field.getName());
						fieldPath = fieldPath.length()==0?field.getName():fieldPath+"."+field.getName();
						getFilterHqlMap(field.getType(), filteredFieldList, fieldPath, authFieldMap);
				}
			}
		}
	}
	
	/**
	 * 跳过web端验证
	 */
	public static void skipWebVerification(){
		//模拟一个web请求
		Map<String,Object> contextMap = new HashMap<String, Object>();
		ActionContext context = new ActionContext(contextMap);
		ServletActionContext.setContext(context);
	}
	
}
