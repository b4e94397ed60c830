/*
 * Answers license questions: whether a module or action path is licensed, whether a trial is
 * running, and which trial modules to show. Checks read the shared map EnvironmentUtil.licenseMap,
 * where "moduleList" maps a module key to its "controlCount" and "modelLicensed" numbers and
 * "resultList"."trialDate"."value" holds trial days. getModuleLicCode instead reads key=value
 * lines from the license file. checkModuleLicense routes names or paths to isModuleLicensed, and
 * accModuleLicensed and changeBackUrl build on it. A static initializer fills a
 * class-to-filter-table map by reflection and reads a registry value, logging failures instead of
 * throwing.
 */
package com.zk.auth.util;

import com.zk.auth.bean.AuthSingleTableFilterSupport;
import com.zk.common.util.ClassUtil;
import com.zk.common.util.EnvironmentUtil;
import com.zk.common.util.PageUtil;
import com.zk.common.util.PropertiesUtil;
import com.zk.common.util.RegKeyManagerUtil;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

@SuppressWarnings("rawtypes")
public class AuthOperateUtil {

	/**
	 * Maps each class implementing AuthSingleTableFilterSupport to its non-empty filter list;
	 * setSingleTableFilterMap can replace it whole.
	 */
	private static Map<Class, List<AuthSingleTableFilterSupport.AuthSingleTable>> singleTableFilterMap = new HashMap<Class, List<AuthSingleTableFilterSupport.AuthSingleTable>>();
	/**
	 * Stays empty if the registry read throws before assigning; otherwise holds whatever getValue
	 * returned.
	 */
	private static String installDateByMD5 = ""; // 基于注册表上次安装日期加密
	private static Logger logger = Logger.getLogger(AuthOperateUtil.class);

	/**
	 * Runs once at class load; both steps catch and log their exceptions, so these do not abort
	 * loading.
	 */
	static
	{
		loadLicenseData();
		getInstallDateByMD5();
	}

	/**
	 * 获取注册表上次安装日期加密字符串
	 * @return
	 */
	public static String getInstallDateByMD5() {
		try {
			RegKeyManagerUtil registryKey = new RegKeyManagerUtil();
			registryKey.query("HKEY_LOCAL_MACHINE\\SYSTEM\\CurrentControlSet\\Control\\Session Manager\\Environment", "Security"); 
			installDateByMD5 = registryKey.getValue();
		} catch (Exception e) {
			logger.error("", e);
		}

		return installDateByMD5;
	}

	/**
	 * 获取prop中的系统模块列表
	 * @return
	 */
	public static List<String> getSystemModule() {
		// Split on commas without trimming, so "acc, vid" yields " vid", which contains checks on
		// "vid" will not match.
		String modules = PropertiesUtil.getValue("system.module");
		String[] moduleList = modules.split(",");

		return Arrays.asList(moduleList);
	}

	/**
	 * 判断是否存于prop中的系统模块列表
	 * @return Boolean true/false
	 */
	public static boolean isExistInSystemModule(String module) {
		boolean isExist = false;
		List<String> moduleList = getSystemModule();
		if (moduleList.contains(module)) {
			isExist = true;
		}

		return isExist;
	}

	/**
	 * 判断是否存于非操作模块列表
	 * @return Boolean true/false
	 */
	public static boolean isInNonOperationalModule(String module) {
		boolean isExist = false;
		List<String> moduleList = getNonOperationalModule();
		if (moduleList.contains(module)) {
			isExist = true;
		}

		return isExist;
	}

	/**
	 * 获取对于系统需要授权的模块列表
	 * @return
	 */
	public static List<String> getLicenseModule() {
		// Module-mode licensing only succeeds for these six names; "att", "base" and "pers" are
		// not among them.
		String[] moduleList = {"acc", 
				"vid", 
				"ele",
				"vis",
				"park",
				"accadvanced"
		};
		return Arrays.asList(moduleList);
	}

	/**
	 * 获取可操作模块列表
	 * @return
	 */
	public static List<String> getOperationalModule() {
		String[] moduleList = {"acc", "vid", "ele", "vis", "park","att"};
		return Arrays.asList(moduleList);
	}

	/**
	 * 获取非可操作模块列表
	 * @return
	 */
	public static List<String> getNonOperationalModule() {
		String[] moduleList = {"dashboard","base","pers"};
		return Arrays.asList(moduleList);
	}

	/**
	 * 判断当前登录软件是否已经授权
	 * @return boolean true/false
	 */
	public static boolean isLicensed() {
		boolean licensedFlag = false;
		try {
			List<String> operationalModule = AuthOperateUtil.getOperationalModule();
			Map<String, Map<String, Map<String,Integer>>> licenseMap = getLicenseInfo();

			for (String module : operationalModule) {
				// The map is fetched once and passed in; the loop stops at the first licensed
				// module and an exception leaves false.
				licensedFlag = AuthOperateUtil.checkModuleLicense(module,0,0,null,licenseMap);// [参数类型]0模块，1路径
				if (licensedFlag) {
					break;
				}
			}
		} catch (Exception e) {
			logger.error("", e);
		}

		return licensedFlag;
	}
	/**
	 * @Title: checkModuleLicense 
	 * @Description:  检查当前模块是否已经授权 
	 * @param item 项目名称
	 * @param paramType 参数类型 0模块，1路径
	 * @param moduleType 模块类型 1门禁高级版 ，0模块
	 * @param licenseKey 当前检查模块

	 * @return boolean true/false
	 */
	public static boolean checkModuleLicense(String item,int paramType,int moduleType,String licenseKey, Map<String, Map<String, Map<String,Integer>>> licenseMap) {
		boolean moduleLicensed = false;  

		try {
			List<String> licenseModule = getLicenseModule();
			List<String> nonOperationalModule = getNonOperationalModule();
			// A null map is replaced by the shared one; accModuleLicensed and changeBackUrl pass
			// null.
			if(licenseMap == null) {
				licenseMap = getLicenseInfo();
			}
			// 按模块授权
			if (0==paramType) {  //模块
				if ("base".equals(item) || "pers".equals(item)) {
					moduleLicensed = true;
				} else {
					moduleLicensed = isModuleLicensed(licenseMap, licenseModule, item,moduleType,licenseKey);
				}
			} else if (1 == paramType ){
				// 按路径授权
				// 1 判断【项目】是否为非操作模块中的项
				for (int i = 0;i < nonOperationalModule.size();i++) {
					// Any path containing dashboard, base or pers counts as licensed, e.g.
					// "base_area.action".
					if (item.contains(nonOperationalModule.get(i))) {
						moduleLicensed = true;
					}
				}
				// 2 当不是授权模块和路径需要授权的模块之内时
				if (!moduleLicensed && item.contains(".action") && item.contains("_")) {
					// E.g. "acc_door.action" gives "acc"; split treats ".action" as a regular
					// expression, so its dot matches any character, and the result must also
					// appear in system.module.
					String moduleName = item.split(".action")[0].split("_")[0];
					if (isExistInSystemModule(moduleName)) { //判断【moduleName】是否存于prop中的系统模块列表
						moduleLicensed = isModuleLicensed(licenseMap, licenseModule, moduleName,moduleType,licenseKey);
					}
				}
			}
		} catch (Exception e) {
			// Failures such as a missing "moduleList" entry are logged and reported as not
			// licensed; a paramType other than 0 or 1 also returns false.
			logger.error("", e);
		}

		return moduleLicensed;
	}


	/**
	 * @Title: isModuleLicensed 
	 * @Description: 判断 [项目] 是否在授权模块列表中，并有可用的授权数 
	 * @param licenseMap
	 * @param licenseModule
	 * @param moduleName
	 * @return

	 * @return Boolean true/false
	 */
	public static boolean isModuleLicensed(Map<String, Map<String, Map<String,Integer>>> licenseMap, List<String> licenseModule, String moduleName,int moduleType,String licenseKey) {
		boolean moduleLicensed = false;
		// Advanced mode checks licenseKey directly and ignores moduleName and licenseModule.
		if(moduleType==1) {//门禁高级版模块	
			// Both counts must exceed zero: controlCount 10 with modelLicensed 1 passes,
			// controlCount 0 fails.
			if (licenseMap.get("moduleList").containsKey(licenseKey) 
					&& Integer.parseInt(licenseMap.get("moduleList").get(licenseKey).get("controlCount").toString()) > 0
					&& Integer.parseInt(licenseMap.get("moduleList").get(licenseKey).get("modelLicensed").toString()) > 0) {
				moduleLicensed = true;
			}
		}else if (moduleType==0) {
			// Succeeds only when moduleName is one of the licenseModule keys; any moduleType other
			// than 0 or 1 returns false.
			for (int i = 0;i < licenseModule.size(); i++) {
				if (licenseModule.get(i).equals(moduleName)) {
					if("att".equals(moduleName)){
						moduleLicensed = true;
					}
					if (licenseMap.get("moduleList").containsKey(licenseModule.get(i)) 
							&& Integer.parseInt(licenseMap.get("moduleList").get(licenseModule.get(i)).get("controlCount").toString()) > 0
							&& Integer.parseInt(licenseMap.get("moduleList").get(licenseModule.get(i)).get("modelLicensed").toString()) > 0) {
						moduleLicensed = true;
					}
				}
			}
		}


		return moduleLicensed;	
	}

	/**
	 * @Description: 获取模块license列表
	 * @return Map<String, String>
	 */
	public static Map<String, String> getModuleLicCode() {
		String line = "";
		BufferedReader buffereReader = null;
		StringBuffer licStrBuf = new StringBuffer();
		Map<String, String> moduleLicCodeMap = new HashMap<String, String>();
		try {
			// 获取License文件里的License串
			buffereReader = new BufferedReader(new InputStreamReader(new FileInputStream(ClassUtil.getRootPath() + AuthConstUtil.LICENSE_PATH), "utf8"));
			while ((line = buffereReader.readLine()) != null) {
				licStrBuf.append(line+"\r\n");
			}
			// Lines are rejoined with CRLF and split again, and the loop below starts at index 1,
			// skipping the file's first line.
			String[] listModel = licStrBuf.toString().split("\r\n");
			for (int i = 1;i < listModel.length;i++) {
				// E.g. "acc_license = ABC" maps acc_license to "ABC"; a line that does not split
				// into exactly two parts, like "key" or "a=b=c", gets an empty value.
				moduleLicCodeMap.put(listModel[i].split("=")[0].trim(), (listModel[i].split("=").length == 2 ? listModel[i].split("=")[1].trim() : ""));
			}
		} catch (Exception e) {
			logger.error("",e);
		}

		return moduleLicCodeMap;
	}

	/**
	 * 
	 * @Title: isExistLicCode 
	 * @Description: 判断模块授权字符串是否存在 
	 * @param item 模块或者路径
	 * @return Boolean true/false
	 */
	public static boolean isExistLicCode(String item) {
		boolean isExist = false;
		Map<String, String> moduleLicCodeMap = AuthOperateUtil.getModuleLicCode();
		for (String key : moduleLicCodeMap.keySet()) {
			String value = moduleLicCodeMap.get(key);
			// Only the item is lowercased; a key containing it with a non-blank value ends the
			// search.
			if (key.contains(item.toLowerCase()) && !"".equals(value.trim())){
				isExist = true;
				break;
			}
		}

		return isExist;
	}

	/**
	 * @Title: isInTrialDate 
	 * @Description: 判断是否在试用期 
	 * @return

	 * @return Boolean true/false
	 */
	public static boolean isInTrialDate() {
		try {
			Map<String, Map<String, Map<String,Integer>>> licenseMap = getLicenseInfo();
			// Negative means no trial; zero still counts as in trial, and any exception, such as a
			// missing entry, returns false.
			if (licenseMap.get("resultList").get("trialDate").get("value") < 0) {
				return false;
			}
		} catch (Exception e) {
			logger.error("",e);
			return false;
		}

		return true;
	}
	/**
	 * With a non-empty acc code in license.ini the license map decides; otherwise access follows
	 * the trial state.
	 */
	public static boolean accModuleLicensed() {
		if(isExistLicCode(AuthConstUtil.LICENSE_MODULE_ACC)) {
			if (checkModuleLicense("acc",0,0,null,null)) {
				return true;
			}else {
				return false;
			}

		}else {
			return isInTrialDate();
		}
	}

	/**
	 * @param backUrl  由前端传来的后台跳转路径
	 * @return String 更改后的新的路径地址
	 */
	@SuppressWarnings("null")
	public static String changeBackUrl(String backUrl) {
		boolean licensedFlag = false;
		String actionPath = "";
		// E.g. "/main/acc_door.action?id=1" yields "acc_door.action"; without "?" the whole last
		// segment is used.
		if (backUrl.contains("?")) {
			actionPath = backUrl.substring(backUrl.lastIndexOf("/")+1, backUrl.lastIndexOf("?"));
		}else {
			actionPath = backUrl.substring(backUrl.lastIndexOf("/")+1);
		}
		// Path-mode check; an unlicensed target turns the returned URL into an empty string.
		licensedFlag = AuthOperateUtil.checkModuleLicense(actionPath,1,0,null,null);
		if (!licensedFlag) {
			backUrl = "";
		}

		return backUrl;
	} 

	/**
	 * 
	 * @Description:  获取License的模块、项目、门禁 信息
	 * @return Map<String,Map<String,Map<String,Integer>>> 
	 */
	public static Map<String,Map<String, Map<String, Integer>>>  getLicenseInfo() {
		// Returns the shared map itself, so changes made through it, as in getTrialDate, reach
		// every caller.
		return EnvironmentUtil.licenseMap;
	}

	/**
	 * 
	 * @Description: 设置资源与过滤表的映射表
	 */
	public static void setSingleTableFilterMap(Map<Class, List<AuthSingleTableFilterSupport.AuthSingleTable>> singleTableFilterMap) {
		AuthOperateUtil.singleTableFilterMap = singleTableFilterMap;
	}

	/**
	 * 
	 * @Description:获取资源与过滤表的映射表
	 * @return
	 */
	public static Map<Class, List<AuthSingleTableFilterSupport.AuthSingleTable>> getSingleTableFilterMap() {
		return singleTableFilterMap;
	}

	/**
	 * Builds {"trialDate", "trialDayList"}; trialDate stays -2 when no module qualifies or on
	 * error, and the finally block always fills both fields.
	 */
	public static JSONObject getTrialDate(HttpServletRequest request) {
		JSONObject trialDateJson = new JSONObject();
		int trialDate = -2;
		List<String> trialDayList = new ArrayList<String>();
		try {
			List<String> delModuleList = new ArrayList<String>();
			Map<String, Map<String, Map<String, Integer>>> licenseMap = getLicenseInfo();
			// keySet is a live view, so the later loop only sees keys left after the removals.
			Set<String> licenseMapKeySet = licenseMap.get("moduleList").keySet();
			for(String key : licenseMapKeySet){
				if(!AuthOperateUtil.isExistInSystemModule(key)){
					delModuleList.add(key);
				}
			}

			for(String module : delModuleList){
				// Entries are removed from the shared license map, so later checks no longer see
				// modules missing from system.module.
				licenseMap.get("moduleList").remove(module);
			}
			// Each unlicensed module on trial adds its localized "${common_head_<key>}" label;
			// every match sets the same trial day count.
			for(String key : licenseMapKeySet){
				// 试用日期判断 大于0则可试用
				// eg trialDate = 29 licenseMap.get("moduleList").get("acc").get("modelLicensed") = 0 > 未授权
				if(licenseMap.get("resultList").get("trialDate").get("value") > 0 && licenseMap.get("moduleList").get(key).get("modelLicensed") == 0 ){
					// 试用天数
					trialDate = licenseMap.get("resultList").get("trialDate").get("value");
					// 试用天数大于0添加kay到list中
					trialDayList.add(PageUtil.i18n(request, String.format("${common_head_%s}", key)));
				}
			}
		}catch(Exception e){
			logger.error("", e);
		}finally {
			try {
				trialDateJson.put("trialDate", trialDate);
				trialDateJson.put("trialDayList", trialDayList);
			} catch (JSONException e) {
				logger.error("", e);
			}
		} 
		return trialDateJson;
	}

	private static void initSingleTableFilterInfo() throws Exception {
		// Each class needs a public no-argument constructor and getSingeleTableFilter; an
		// exception on one class stops the scan but keeps entries already added.
		List<Class> singleTableEntityList = ClassUtil.getAllClassByInterface(AuthSingleTableFilterSupport.class);
		for(Class classObj: singleTableEntityList){
			Object authFilterEntity = classObj.newInstance();
			Method convertMethod = classObj.getMethod("getSingeleTableFilter");

			@SuppressWarnings("unchecked")
			List<AuthSingleTableFilterSupport.AuthSingleTable> singleTableFilterList = (List<AuthSingleTableFilterSupport.AuthSingleTable>) convertMethod.invoke(authFilterEntity);
			if(null != singleTableFilterList && singleTableFilterList.size() > 0){
				// Null or empty lists are not stored, so such classes get no key.
				singleTableFilterMap.put(classObj, singleTableFilterList);
			}
		}
	}

	private static void loadLicenseData() {
		try {

			initSingleTableFilterInfo();
			//单表数据过滤map初始化
		} catch (Exception e) {
			logger.error("", e);
		}
	}
}
