/*
 * Manages the licence life cycle. postLicinfoRecept checks an incoming licence against the stored
 * licence id, its error list, its company data and each module's licence number, using
 * validateLicenseInfo. It then stores the AES-encrypted company name as a system parameter, writes
 * modules, company, uid card and id into the licence file, and reloads the licence in memory.
 * cancelLicense deletes the file and reloads the same way. Both refresh the company name and email
 * held as application data. Optional ele, park and industry modules are reached by reflection, and
 * any exception there is caught and ignored, so these methods still run when those classes are
 * absent. Further methods build pick lists and version strings and call licence servers over HTTP.
 */
package com.zk.auth.license.biz;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.zk.auth.util.AuthOperateUtil;
import com.zk.base.biz.impl.BaseSysParamBiz;
import com.zk.base.entity.BaseSysParam;
import com.zk.base.i18n.BaseLanguageUtil;
import com.zk.common.bean.TreeBean;
import com.zk.common.exception.ZKBusinessException;
import com.zk.common.guard.LicenseCheckUtil;
import com.zk.common.guard.LicenseUtil;
import com.zk.common.guard.auth.IModuleAuth;
import com.zk.common.guard.biz.LicenseCheckBiz;
import com.zk.common.guard.innerinvoke.LicenseCheckInnerInvoke;
import com.zk.common.guard.license.bean.Continent;
import com.zk.common.guard.license.bean.Country;
import com.zk.common.guard.license.bean.LicCompany;
import com.zk.common.guard.license.bean.LicError;
import com.zk.common.guard.license.bean.LicInfo;
import com.zk.common.guard.license.bean.LicModule;
import com.zk.common.guard.license.bean.ModuleBean;
import com.zk.common.guard.license.util.LicCheckUtilFacade;
import com.zk.common.guard.license.util.LicFileHelper;
import com.zk.common.init.ApplicationDataInit;
import com.zk.common.init.SystemXMLInit;
import com.zk.common.net.http.HttpUtil;
import com.zk.common.util.ApplicationContextUtil;
import com.zk.common.util.EncrypAESUtil;
import com.zk.common.util.GsonUtil;
import com.zk.common.util.PageUtil;
import com.zk.common.util.PinyinUtil;
import com.zk.common.util.PropertiesUtil;

import java.lang.reflect.Method;
import java.sql.Timestamp;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * @Description license service
 */
@Service
public class LicenseFileBiz {

	private static Logger logger = Logger.getLogger(LicenseFileBiz.class);

	/** sys param service */
	@Autowired
	private BaseSysParamBiz baseSysParamBiz;

	/** license check service */
	@Autowired
	private LicenseCheckBiz licenseCheckBiz;

	/**
	 * Optional, so it stays null when no IModuleAuth beans exist. It is handed to each licence
	 * reload.
	 */
	@Autowired(required=false)
	private IModuleAuth[] moduleAuths;
	
	/**
	 * Told when a licence is cancelled or activated successfully.
	 */
	@Autowired
	private LicenseCheckInnerInvoke licenseCheckInnerInvoke;
	/**
	 * @Description cancel or lapse license
	 * @FunctionName cancelLicense
	 *
	 */
	public void cancelLicense() {
		// The file is deleted before the reload so that the reload finds no licence.
		LicFileHelper.deleteLicFile();
		LicenseUtil.reloadLicense(moduleAuths);
		// set application data
		ApplicationDataInit.setCompanyNameToApplication("");
		ApplicationDataInit.setCompanyEmailTokenToApplication("");
		licenseCheckInnerInvoke.cancelLicence();
		// Runs only when the ele module is installed. It sets the device mode to 1 through
		// reflection.
		if(AuthOperateUtil.isExistInSystemModule("ele")) {
			try {
				Class cls = Class.forName("com.zk.ele.util.EleCommonUtil");
				Method staticMethod = cls.getDeclaredMethod("setEleDeviceMode", new Class[]{int.class});
				staticMethod.invoke(cls, new Object[]{1});
			} catch(Exception e) {
				
			}
		}
		// Same pattern for the park module, which is set to running mode 0.
		if(AuthOperateUtil.isExistInSystemModule("park")) {
			try {
				Class cls = Class.forName("com.zk.park.util.ParkCommonUtil");
				Method staticMethod = cls.getDeclaredMethod("setParkRunningMode", new Class[]{int.class});
				staticMethod.invoke(cls, new Object[]{0});
			} catch(Exception e) {
				
			}
		}
	}

	/**
	 * @Description has license id
	 * @FunctionName hasLicenseId
	 *
	 * @return
	 */
	public boolean hasLicenseId() {
		String id = LicFileHelper.readLicId(LicFileHelper.getLicPath());
		// With a single argument, isNoneBlank is simply "not blank", so a missing, empty or
		// whitespace-only id gives false.
		return StringUtils.isNoneBlank(id);
	}

	/**
	 * 功能 :组合所有模块版本
	 * 
	 * @return
	 */
	public String combineModuleVersion() {
		// Systems without a "<code>.version" property are skipped. For example "att" with
		// "1.2_${buildNumber}" and "pers" with "2.0" give "att:1.2,pers:2.0".
		List<String> version = Lists.newArrayList();
		// get module xml init data
		List<SystemXMLInit.SystemBean> systems = SystemXMLInit.getSystemList();
		for (SystemXMLInit.SystemBean system : systems) {
			String code = system.getCode();
			String codeVersion = PropertiesUtil.getValue(code + ".version");
			if (StringUtils.isBlank(codeVersion)) {
				continue;
			}
			version.add(code + ":" + StringUtils.replace(codeVersion, "_${buildNumber}", ""));
		}
		return StringUtils.join(version, ",");
	}

	/**
	 * 功能： 添加平台及各模块的版本
	 * 
	 * @return
	 */
	public Map<String, String> getJarVersion() {
		// A LinkedHashMap keeps display order: the platform first, then modules in system-list
		// order, then Adms, then pat. Keys are translated display names.
		Map<String, String> mapv = new LinkedHashMap<>();

		String platformName = PropertiesUtil.getValue("auth.platfrom.rename");
		String platFormVersion = PropertiesUtil.getValue("base.version");
		// The platform name from the property is wrapped as "${name}" so PageUtil.i18n resolves it
		// as a message key.
		mapv.put(PageUtil.i18n("${" + platformName + "}"), StringUtils.replace(platFormVersion, "_${buildNumber}", ""));
		List<SystemXMLInit.SystemBean> list = SystemXMLInit.getSystemList();
		for (int i = 0; i < list.size(); i++) {
			SystemXMLInit.SystemBean sysBean = list.get(i);
			if ("app".equals(sysBean.getCode())) {// appconfig不需要添加版本号
				continue;
			}
			// Base is skipped because its version was already added as the platform entry.
			if (null == sysBean || StringUtils.equalsIgnoreCase(sysBean.getCode(), "base")) {
				continue;
			}
			String moduleName = sysBean.getModuleName();

			String moduleVersionName = sysBean.getCode() + ".version";
			String moduleVersion = PropertiesUtil.getValue(moduleVersionName);
			if (StringUtils.isBlank(moduleVersion)) {
				continue;
			}
			mapv.put(PageUtil.i18n(moduleName), StringUtils.replace(moduleVersion, "_${buildNumber}", ""));
		}

		String admsVersion = PropertiesUtil.getValue("adms.version");
		if (!StringUtils.isBlank(admsVersion)) {
			mapv.put("Adms", StringUtils.replace(admsVersion, "_${buildNumber}", ""));
		}
		String patVersion = PropertiesUtil.getValue("pat.version");
		if (!StringUtils.isBlank(patVersion)) {
			mapv.put(PageUtil.i18n("${frame5.pat}"), StringUtils.replace(patVersion, "_${buildNumber}", ""));
		}
		return mapv;
	}

	/**
	 * @Description validate local license
	 * @FunctionName validateLicense
	 *
	 * @param isValidate
	 * @param companyName
	 * @param license
	 */
	public void validateLicense(boolean isValidate, String companyName, String license) {
		validateLicenseInfo(isValidate, companyName, license, false);
	}

	/**
	 * @Description check SN
	 * @FunctionName validateSn
	 *
	 * @param isValidate
	 * @param companyName
	 * @param sn
	 */
	public void validateSn(boolean isValidate, String companyName, String sn) {
		validateLicenseInfo(isValidate, companyName, sn, true);
	}

	/**
	 * @Description check license or check sn
	 * @FunctionName validateLicenseInfo
	 *
	 * @param isValidate
	 * @param companyName
	 * @param licInfo
	 * @param isSn
	 */
	@SuppressWarnings({ "rawtypes" })
	public void validateLicenseInfo(boolean isValidate, String companyName, String licInfo, boolean isSn) {
		PropertiesUtil.getValue("base.version");
		// check local
		ModuleBean moduleBean = null;
		// A serial number and a licence string are parsed by different facade calls. Both yield a
		// ModuleBean, or null when parsing fails, which leads to E0008 below.
		if (isSn) {
			moduleBean = LicCheckUtilFacade.getSnModuleBean(licInfo);
		} else {
			moduleBean = LicCheckUtilFacade.getLicenseModuleBean(licInfo);
		}
		if (moduleBean != null) {
			
			// For module code 12, major 0 sets device mode 2 and any other major sets 1.
			if(12==moduleBean.getModule()) {
				try {
					Class cls = Class.forName("com.zk.ele.util.EleCommonUtil");
					Method staticMethod = cls.getDeclaredMethod("setEleDeviceMode", new Class[]{int.class});
					if(moduleBean.getMajor() == 0) {
						staticMethod.invoke(cls, new Object[]{2});
					} else {
						staticMethod.invoke(cls, new Object[]{1});
					}
				} catch(Exception e) {
					
				}
			}
			//如果设备只能支持一种行业版，导入授权时根据行业版lisence进行行业版验证
			Boolean flag=false;
			// If the industry utility class exists, a licence is rejected when its ext code is
			// neither 5 nor the installed industry code. If the class is missing, the exception
			// leaves flag false and the check is skipped.
			try{
				Class cls=Class.forName("com.zk.pers.industry.IndustryCodeUtil");
				Method meth1od=cls.getDeclaredMethod("getIndustryCode");
				if(moduleBean.getExtCode()!=5 && moduleBean.getExtCode()!=(Integer)meth1od.invoke(cls)){
					flag=true;
				}
				
			}catch(Exception e){}
				
			if(flag){
				throw new ZKBusinessException("LicenseError:E0011");
			}
			
			// Only an unvalidated import on a local licence compares the CRC16 of the entered
			// company name with the CRC16 embedded in the licence.
			if (!isValidate && LicenseUtil.isLocal()) {// isvalidate = false,need
														// compare companyname
														// and CRC16
				int crcM = LicCheckUtilFacade.genCRC16(companyName);
				int crcSn = moduleBean.getCompanyNameCrc16();
				if (crcM != crcSn) {
					throw new ZKBusinessException("${auth_license_companyNameCheckError}");
				}
			}
			// The licence's language pack must match the running language, otherwise E0011 is
			// raised.
			if (!LicenseUtil.langMatch(moduleBean.getLanguagePack())) {
				throw new ZKBusinessException("LicenseError:E0011");// 语言要对应
			}
			return;
		}

		throw new ZKBusinessException("LicenseError:E0008");
	}

	/**
	 * @Description export license
	 * @FunctionName postLicinfoRecept
	 *
	 * @param licInfoRece
	 */
	public void postLicinfoRecept(LicInfo licInfoRece, boolean validate) {
		// check repeat licenseId
		String licID = LicFileHelper.readLicId(LicFileHelper.getLicPath());
		// An empty or absent stored id accepts any licence. Otherwise the incoming id, with CR and
		// LF removed, must equal the stored id, and the message shows both ids.
		if (licID != null && !"".equals(licID) && !licInfoRece.getId().replaceAll("\r|\n", "").equals(licID)) {
			throw new ZKBusinessException(
					String.format(PageUtil.i18n("${auth_license_erretxt_repeatid}"), licID, licInfoRece.getId().replaceAll("\r|\n", "")));
		}
		// error
		String errorMsg = processLicenseError(licInfoRece);
		if (!StringUtils.isBlank(errorMsg)) {
			throw new ZKBusinessException(errorMsg);
		}
		// check empty
		if (null == licInfoRece || null == licInfoRece.getModules() || licInfoRece.getModules().isEmpty()) {
			throw new ZKBusinessException("${auth_license_moduleEmpty}");
		}
		LicCompany company = licInfoRece.getCompany();
		if (StringUtils.isBlank(company.getEmail()) || StringUtils.isBlank(company.getName())) {
			throw new ZKBusinessException("${auth_license_incompleteCompanyInfo}");
		}

		// check company
		List<LicModule> modules = licInfoRece.getModules();
		// Every module's licence number is checked against the company name before anything is
		// written, so a single failure aborts the whole import with the file untouched.
		for (LicModule module : modules) {
			validateLicense(validate, company.getName(), module.getLicenseNumber());
		}
		
		// update company info
		String encodeCompanyName = EncrypAESUtil.encrytToString(company.getName());
		// Upsert of the "companyName" parameter. It is created if absent, otherwise its value and
		// description are overwritten.
		BaseSysParam param = (BaseSysParam) baseSysParamBiz.findUniqueByProperty("paramName", "companyName");
		if (param == null) {
			param = new BaseSysParam();
			param.setParamName("companyName");
			param.setDescription(PageUtil.i18n("${auth_license_companyName}"));
			param.setParamValue(encodeCompanyName);
			param.setCreateTime(new Timestamp(new Date().getTime()));
			param.setVisible(true);
			baseSysParamBiz.save(param);
		} else {
			param.setParamValue(encodeCompanyName);
			// 更新已有参数为“公司名称”
			param.setDescription(PageUtil.i18n("${auth_license_companyName}"));
			baseSysParamBiz.save(param);
		}
		LicFileHelper.updateModules(LicFileHelper.getLicPath(), modules);
		// The company is marked validated before it is written, so the file records that the
		// company was checked.
		company.setValidate(true);
		LicFileHelper.writeLicCompany(LicFileHelper.getLicPath(), company);
		LicFileHelper.writeLicUidCard(LicFileHelper.getLicPath(), licInfoRece.getUidcard());
		LicFileHelper.writeLicId(LicFileHelper.getLicPath(), licInfoRece.getId());
		licenseCheckInnerInvoke.activateSuccess();
		logger.info("update license info to lic file ....");
		// Reload failures are wrapped in a reloadFailed business exception. By this point the
		// licence file has already been written.
		try {
			// reload system
			LicenseUtil.reloadLicense(moduleAuths);
			// reload application data
			ApplicationDataInit.setCompanyNameToApplication(company.getName());
			ApplicationContextUtil.getApplication().setAttribute("client_licenseId",
					LicFileHelper.readLicId(LicFileHelper.getLicPath()));
			ApplicationDataInit.setCompanyEmailTokenToApplication(company.getEmail());
			
			ModuleBean moduleBean = LicenseCheckUtil.getModuleInfo(LicenseCheckUtil.LicenseModule.PARK);
			// For park module code 21, the park running mode is set to the licence's major
			// version.
			if(moduleBean != null && 21 == moduleBean.getModule()) {
				try {
					Class cls = Class.forName("com.zk.park.util.ParkCommonUtil"); 
					
					Method staticMethod = cls.getDeclaredMethod("setParkRunningMode", new Class[]{int.class});
					staticMethod.invoke(cls, new Object[]{moduleBean.getMajor()});
				} catch(Exception e) {
					
				}
			}
			logger.info("reload license to system ....");
		} catch (Exception ex) {
			throw new ZKBusinessException("${auth_license_reloadFailed}", ex);
		}
	}

	/**
	 * <p>
	 * Discription:[把license错误列表拼接为错误信息，无错误时返回null]
	 * </p>
	 * 
	 * @param licInfoRece
	 * @return String
	 */
	private String processLicenseError(LicInfo licInfoRece) {
		// A missing LicInfo or error list gives null, and an empty list also gives null because
		// errMsg stays unset.
		if (null == licInfoRece || null == licInfoRece.getErrors()) {
			return null;
		}
		List<LicError> es = licInfoRece.getErrors();
		String errMsg = null;
		if (!es.isEmpty()) {
			errMsg = "LicenseError:";
			Set<String> errors = Sets.newHashSet();
			if (!es.isEmpty()) {
				// Code "2" keeps its message, so codes "3" and "2" with message "x" become
				// "LicenseError:3,2[x]". The set removes duplicate entries, and HashSet order is
				// not fixed.
				for (LicError e : es) {
					if (e.getCode().equals("2")) {
						// 2 时添加授权信息
						errors.add(e.getCode() + "[" + e.getMessage() + "]");
					} else {
						errors.add(e.getCode());
					}
				}
			}
			for (String e : errors) {
				errMsg = errMsg + e + ",";
			}
			// Removes the trailing comma left by the loop.
			errMsg = errMsg.substring(0, errMsg.length() - 1);
		}
		return errMsg;
	}

	/**
	 * Only the first vararg is used. The continent whose code matches it, ignoring case, gets
	 * select=1.
	 */
	public List<TreeBean> getLicenseContinents(String... continentCode) {
		String code = null;
		if (continentCode != null && continentCode.length > 0) {
			code = continentCode[0];
		}
		List<TreeBean> l = Lists.newArrayList();
		for (Continent continent : Continent.values()) {
			TreeBean treeBean = new TreeBean();
			treeBean.setValue(continent.getCode());
			treeBean.setText(PageUtil.i18n(continent.getI18n()));

			if (continent.getCode().equalsIgnoreCase(code)) {
				treeBean.setSelect(1);
			}
			l.add(treeBean);
		}
		return l;
	}

	public List<TreeBean> getLicenseCountries(String continent, String... countryCode) {
		String code = null;
		if (countryCode != null && countryCode.length > 0) {
			code = countryCode[0];
		}
		List<TreeBean> l = Lists.newArrayList();
		List<Country> countries = Lists.newArrayList(Country.values());// sort
		// Countries are sorted by translated name. Under zh_CN they are compared by lower-cased
		// pinyin initials so that Chinese names sort alphabetically.
		Collections.sort(countries, new Comparator<Country>() {

			@Override
			public int compare(Country o1, Country o2) {
				String name1 = PageUtil.i18n(o1.getI18n());
				String name2 = PageUtil.i18n(o2.getI18n());
				String nameChar1 = name1;
				String nameChar2 = name2;
				if (BaseLanguageUtil.getCurrentLanguage().equals("zh_CN")) {// when language is zh_cn, Chinese arrangement by initial letter
					nameChar1 = PinyinUtil.converterToFirstSpell(name1).toLowerCase();
					nameChar2 = PinyinUtil.converterToFirstSpell(name2).toLowerCase();
				}
				return nameChar1.compareTo(nameChar2);
			}
		});
		for (Country country : countries) {
			if (!country.getContinentCode().equalsIgnoreCase(continent)) {
				continue;
			}
			TreeBean treeBean = new TreeBean();
			treeBean.setValue(country.getCode());
			treeBean.setText(PageUtil.i18n(country.getI18n()));
			treeBean.setIm0(country.getAreaCode());
			if (country.getCode().equalsIgnoreCase(code)) {
				treeBean.setSelect(1);
			}
			// if is asisa, default is CN
			if (code == null && continent.equalsIgnoreCase(Continent.ASIA.getCode()) && country == Country.CN) {
				treeBean.setSelect(1);
			}
			l.add(treeBean);
		}
		return l;
	}

	public List<TreeBean> getLicenseIndustries(String... industry) {
		String code = null;
		if (industry != null && industry.length > 0) {
			code = industry[0];
		}
		List<TreeBean> ret = Lists.newArrayList();
		boolean contains = false;
		for (String s : getIndustries()) {
			TreeBean treeBean = new TreeBean();
			treeBean.setValue(s);
			treeBean.setText(s);
			if (s.equals(code)) {
				treeBean.setSelect(1);
				contains = true;
			}
			ret.add(treeBean);
		}
		// A requested industry that is not in the translated list is still shown. It is appended
		// as an extra selected entry.
		if (!contains && !StringUtils.isBlank(code)) {
			TreeBean treeBean = new TreeBean();
			treeBean.setValue(code);
			treeBean.setText(code);
			treeBean.setSelect(1);
			ret.add(treeBean);
		}
		return ret;
	}

	/**
	 * <p>
	 * Discription:[是否需要提示,离过期不足提示天数（默认3天）就提示]
	 * </p>
	 * 
	 * @return boolean
	 */
	public boolean noNeedToPrompt() {
		// The default is 3 days. A non-numeric property makes parseInt throw.
		String promptDaysStr  = PropertiesUtil.getValue("license.prompt.days");
		int promptDays = Integer.parseInt(StringUtils.isBlank(promptDaysStr) ? "3" : promptDaysStr);
		// after inputing a lic file ,needn't to prompt till promptDays
		// before it invalids
		int maxLicenseLeft = LicenseUtil.getLicenseContext().getMaxLicenseLeft();
		// With promptDays 3, a licence left of 10 returns true. A licence left of 2 with a trial
		// left of 5 also returns true. Only when both are 3 or less does it return false and
		// prompt.
		if (maxLicenseLeft > promptDays) {
			return true;
		} else {
			int trialLeft = LicenseUtil.getLicenseContext().getTrialLeft();
			if (trialLeft > promptDays) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 功能：获取行业列表
	 * 
	 * @return
	 */
	private List<String> getIndustries() {
		String localStr = PageUtil.i18n("${auth_license_industryStr}");
		// A null message becomes "" and yields an empty list. StringUtils.split treats each '|' as
		// a separator and drops empty tokens, so "a||b" gives [a, b].
		String[] localArr = StringUtils.split(StringUtils.defaultString(localStr), "||");
		return Lists.newArrayList(localArr);
	}

	/**
	 * @Description request for validating emailtoken
	 * @FunctionName getEmailValidateCode
	 *
	 * @param email
	 * @return
	 */
	public String getEmailValidateCode(String email) {
		// A concurrent map rejects null values, so a null email throws before any request is made.
		Map<String, String> params = Maps.newConcurrentMap();
		params.put("email", email);
		String emailSendUrl = PropertiesUtil.getValue("licenseEmailUrl");
		return HttpUtil.post(emailSendUrl, params);
	}

	/**
	 * @Description apply for upk
	 * @FunctionName postUpk
	 *
	 * @param licInfo
	 * @return
	 */
	public String postUpk(LicInfo licInfo) {
		Map<String, String> params = Maps.newConcurrentMap();
		// The LicInfo is sent as JSON under the "xmlInfo" form field. Any status other than 200
		// raises a business exception with code "400".
		String req = GsonUtil.toJson(licInfo);
		logger.info("req of post upk to license server: " + req);
		params.put("xmlInfo", req);
		String url = PropertiesUtil.getValue("licenseAuthUrl");
		HttpUtil.Response rsp = HttpUtil.postAsResponse(url, params);
		logger.info("rsp of post upk from license server:\r\n "+rsp.getStringContent());
		if (rsp.getStatusLine().getStatusCode() != 200) {
			logger.error("get upk exception in license server!");
			throw new ZKBusinessException("400", "${auth_license_serverError}");
		}
		return rsp.getStringContent();
	}

	/**
	 * @Description get upgrade license
	 * @FunctionName getLicenseUpdate
	 *
	 * @return
	 */
	public String getLicenseUpdate() {
		// Sends the stored licence id, which may be null when no licence file id exists, and
		// returns the server body on HTTP 200.
		String id = LicFileHelper.readLicId(LicFileHelper.getLicPath());
		Map<String, String> params = Maps.newHashMap();
		params.put("licenseID", id);
		logger.info("licenseID of getLicenseUpdate: "+id);
		String url = PropertiesUtil.getValue("licenseUpdateUrl");
		HttpUtil.Response rsp = HttpUtil.postAsResponse(url, params);
		logger.info("rsp of getLicenseUpdate: \r\n"+rsp.getStringContent());
		if (rsp.getStatusLine().getStatusCode() != 200) {
			logger.error("getLicenseUpdate exception in license server!");
			throw new ZKBusinessException("400", "${auth_license_serverError}");
		}
		return rsp.getStringContent();
	}
}
