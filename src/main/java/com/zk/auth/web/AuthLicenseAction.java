/*
 * Builds the license status pages and drives license registration, import, export and update for
 * the web tier, keeping per-request input (uploaded file, company form data, activation type) in
 * fields that setters fill before an action method runs. For display, licenseInfoList asks each
 * module code to append comma-separated lines, mergePersonVis folds the lines of four modules into
 * one line each, and getLicenseInfo sorts the result by the integer in field index 4. Registration
 * saves company data through registCompany, turns each uploaded serial number into a UPK, then
 * either posts the result online or writes licdl.xml, which downloadUpkFile later streams. The
 * email validation code lives in the session under EMAIL_VALIDATE_CODE_SESSION_STR, shared by
 * sendEmailValidateCode and validateValidateCode.
 */
package com.zk.auth.web;

import com.google.common.collect.Lists;
import com.zk.auth.license.biz.LicenseFileBiz;
import com.zk.auth.util.AuthOperateUtil;
import com.zk.common.bean.TreeBean;
import com.zk.common.exception.ZKBusinessException;
import com.zk.common.guard.LicenseUtil;
import com.zk.common.guard.license.bean.Continent;
import com.zk.common.guard.license.bean.Country;
import com.zk.common.guard.license.bean.LicCompany;
import com.zk.common.guard.license.bean.LicInfo;
import com.zk.common.guard.license.bean.LicModule;
import com.zk.common.guard.license.bean.Module;
import com.zk.common.guard.license.bean.ModuleBean;
import com.zk.common.guard.license.bean.ModuleCode;
import com.zk.common.guard.license.bean.ModuleType;
import com.zk.common.guard.license.bean.SystemModule;
import com.zk.common.guard.license.util.LicCheckUtilFacade;
import com.zk.common.guard.license.util.LicFileHelper;
import com.zk.common.init.SystemXMLInit;
import com.zk.common.util.ApplicationContextUtil;
import com.zk.common.util.ClassUtil;
import com.zk.common.util.EnvironmentUtil;
import com.zk.common.util.GsonUtil;
import com.zk.common.util.PageUtil;
import com.zk.common.util.PropertiesUtil;
import com.zk.common.web.BaseAction;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.codehaus.jettison.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

/**
 * 系统许可授权页面
 */
@Controller
@Scope("prototype")
public class AuthLicenseAction extends BaseAction {

    /**
     * Business layer behind every read and write of license data here: UPK posting, saving
     * received licenses, serial checks, country and industry lists and jar versions.
     */
    @Autowired
    private LicenseFileBiz licenseFileBiz;
    /**
     * On the page path, registPage loads this from the stored license file, or uses a default of
     * Asia/CN, for the form. On the submit path, it holds the bound form values that registCompany
     * completes and writes back.
     */
    private LicCompany company;

    /**
     * Uploaded file; doRegiest, uploadLicenseFile and importLicenseFile each throw a business
     * error when it is null.
     */
    private File upload;
    private String uploadContentType;
    /**
     * Only its suffix is used, to choose between the two import paths in importLicenseFile.
     */
    private String uploadFileName;
    /**
     * Only the exact string "online" selects the online path; any other value, null included,
     * falls through to the offline view or offline UPK file.
     */
    private String activeType; // 授权类型：online（在线授权）或offline（离线授权）
    @Autowired
    LicenseUtil licenseUtil;
    /**
     * Session key for the latest email code; sendEmailValidateCode overwrites it on each request
     * and validateValidateCode reads it without removing it.
     */
    public static final String EMAIL_VALIDATE_CODE_SESSION_STR = "emailValiateCode";

    /**
     * 过滤授权信息
     */
    private void filterLicenseInfo(List<String> info) {
        // 合并 Visid
        mergePersonVis(info, PageUtil.i18n(ModuleCode.VISIDREADER.getI18n()));
        // 合并 OCR
        mergePersonVis(info, PageUtil.i18n(ModuleCode.OCR.getI18n()));
        // 合并 PRINTCARD
        mergePersonVis(info, PageUtil.i18n(ModuleCode.PRINTCARD.getI18n()));
        // The attendance label is merged last; unlike the other three, its entries keep their
        // original order because getFilterItem does not sort them, and its merged line keeps a
        // fifth field.
        mergePersonVis(info, PageUtil.i18n(ModuleCode.ATT.getI18n()));
    }

    /**
     * Each matching entry is split on commas as name, value, status, date and, for attendance, a
     * fifth field. Example with label L and entries "LA,2,S,d1" and "LB,3,S,d2" where d2 > d1: the
     * result is one line "L,A: 2&nbsp;&nbsp;&nbsp;&nbsp;B: 3&nbsp;&nbsp;&nbsp;&nbsp;,S,d2", which
     * replaces both entries.
     */
    private void mergePersonVis(List<String> info, String mode) {
        List<String> reader = getFilterItem(info, mode);
        // Starts empty so that the first entry's date is taken as is, then only greater dates
        // replace it.
        String date = "";
        if (reader.size() > 0) {
            String newInfo = mode;
            String point = "";
            String[] module = null;
            String activatedInfo = "";
            for (int i = 0; i < reader.size(); i++) {
                module = reader.get(i).split(",");
                // If any entry carries the localized "activated" status, that status is kept for
                // the merged line, whatever the other entries say.
                if (PageUtil.i18n("${auth_license_period_activated}")
                        .equals(module[2])) {
                    activatedInfo = module[2];
                }
                // For attendance under the zh_CN install language, only the first occurrence of
                // the label is stripped from the name; in other languages the names are dropped
                // and only the values are joined with "; ", with no separator after the last one.
                if (PageUtil.i18n(ModuleCode.ATT.getI18n()).equals(mode)) {
                    String installLan = StringUtils
                            .defaultString(EnvironmentUtil.getInstallLanguage());
                    if (installLan.equals("zh_CN")) {
                        point += module[0].replaceFirst(mode, "") + ": "
                                + module[1] + "&nbsp;&nbsp;&nbsp;&nbsp;";
                    } else {
                        point += module[1];
                        if (i < reader.size() - 1) {
                            point += ";  ";
                        }
                    }
                } else {
                    // replaceAll removes every occurrence of the label from the name and treats
                    // the label as a regular expression, so only the remainder of the name is
                    // shown before the colon.
                    point += module[0].replaceAll(mode, "") + ": " + module[1]
                            + "&nbsp;&nbsp;&nbsp;&nbsp;";
                }
                // Dates are compared as plain strings, so the lexicographically greatest field 3
                // across all entries becomes the merged date.
                if (!"".equals(date)) {
                    int result = date.compareTo(module[3]);
                    if (result < 0) {
                        date = module[3];
                    }
                } else {
                    date = module[3];
                }
            }
            // When no entry was activated, the status of the last entry in the loop is used.
            if ("".equals(activatedInfo)) {
                activatedInfo = module[2];
            }
            // `module` still points at the last entry here, so the attendance line takes its fifth
            // field from that entry.
            if (PageUtil.i18n(ModuleCode.ATT.getI18n()).equals(mode)) {
                newInfo += "," + point + "," + activatedInfo + "," + date + ","
                        + module[4];
            } else {
                newInfo += "," + point + "," + activatedInfo + "," + date;
            }
            // Removes every element equal to a merged entry, duplicates included, and appends the
            // merged line at the end; the caller re-sorts afterwards where order matters.
            info.removeAll(reader);
            info.add(newInfo);
        }
    }

    /**
     * Collects entries that contain the label anywhere in the string, not only at the start, so a
     * label that appears inside another module's text also matches.
     */
    private List<String> getFilterItem(List<String> info, String mode) {
        List<String> res = Lists.newArrayList();
        for (String s : info) {
            if (s.indexOf(mode) != -1) {
                res.add(s);
            }
        }
        // Attendance entries stay in insertion order; all other labels are sorted by natural
        // string order, which fixes the order of their parts in the merged text.
        if (!PageUtil.i18n(ModuleCode.ATT.getI18n()).equals(mode)) {
            Collections.sort(res);
        }
        return res;
    }

    /**
     * Builds the main license page. Module control counts are initialized first, business-module
     * lines are collected and merged, and the lines are sorted. Version, product, license id and
     * test-mode data are then put into request attributes, and the method returns the
     * "authLicense" view name.
     */
    public String getLicenseInfo() {
        licenseUtil.initControlCount();
        request.setAttribute("curVersion",
                PropertiesUtil.getValue("system.version"));
        request.setAttribute("packageBits",
                PropertiesUtil.getValue("package.bits"));
        request.setAttribute("packageTime",
                PropertiesUtil.getValue("package.time"));
        List<String> licenseInfoList = Lists.newArrayList();
        // 业务
        boolean hasLicenseModule = licenseInfoList(licenseInfoList, true);
        // The license id is read from the license file and exposed only when the business layer
        // reports that one exists, so the page must handle a missing attribute.
        boolean hasLicenseId = licenseFileBiz.hasLicenseId();
        if (hasLicenseId) {
            request.setAttribute("licenseId",
                    LicFileHelper.readLicId(LicFileHelper.getLicPath()));
        }

        filterLicenseInfo(licenseInfoList);

        // Sorts ascending by the integer in field index 4, so "a,b,c,d,2" comes before
        // "e,f,g,h,10", unlike a string sort. StringUtils.split collapses adjacent commas, so an
        // empty field would shift the index that is parsed.
        Collections.sort(licenseInfoList, new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                String[] arr1 = StringUtils.split(o1, ",");
                String[] arr2 = StringUtils.split(o2, ",");

                Integer order1 = Integer.parseInt(arr1[4]);
                Integer order2 = Integer.parseInt(arr2[4]);
                if (order1 > order2) {
                    return 1;
                } else if (order1 < order2) {
                    return -1;
                }
                return 0;
            }
        });

        // 区分是业务还是模组
        List<String> licenseInfoListR = new ArrayList<String>();
        List<String> licenseInfoListL = new ArrayList<String>();
        // Only the T list carries data; the R and L lists are always set as empty lists.
        request.setAttribute("licenseInfoListT", licenseInfoList);
        request.setAttribute("licenseInfoListR", licenseInfoListR);
        request.setAttribute("licenseInfoListL", licenseInfoListL);

        request.setAttribute("hasLicenseModule", hasLicenseModule);
        request.setAttribute("hasLicenseId", hasLicenseId);
        request.setAttribute("productName", getProductName());
        // Date.getYear counts from 1900, hence the addition, so the current year is published as a
        // four-digit number.
        request.setAttribute("curYear", new Date().getYear() + 1900);

        // The flag is stored in both request and application scope, so other pages can read the
        // last computed value without recomputing it.
        boolean isLicenseTest = isLicenseTest();
        request.setAttribute("isLicenseTest", isLicenseTest);
        ApplicationContextUtil.getApplication().setAttribute("isLicenseTest",
                isLicenseTest);
        // Called for its side effect of setting the jarVersionMap request attribute; its returned
        // view name is ignored.
        getJarVersion();

        // 考勤集成
        if ("true".equals(PropertiesUtil.getValue("eco.integate.enabled"))) {
            // The integration bean is looked up by name and its getLicense method is invoked
            // reflectively, so no compile-time type is needed. Counts and versions are published
            // only when error_code is "0". Any failure, including a missing bean or JSON key, is
            // logged and the page still renders without these attributes.
            try {
                ApplicationContext ac = ApplicationContextUtil.getContext();
                Object object = ac.getBean("authLicenseTransit");
                Method method = object.getClass().getMethod("getLicense");
                JSONObject retValue = (JSONObject) method.invoke(object);
                if (retValue != null
                        && "0".equals(retValue.getString("error_code"))) {
                    JSONObject dataJson = retValue.getJSONObject("data");
                    // The two optional groups are added only when their count key is present,
                    // while count and the main version are read unconditionally once error_code is
                    // "0".
                    if (dataJson.has("zkpos_count")) {
                        request.setAttribute("zkposCount",
                                dataJson.get("zkpos_count"));
                        request.setAttribute("zkposVersion",
                                dataJson.get("zkpos_version"));
                    }
                    if (dataJson.has("zktime_count")) {
                        request.setAttribute("zktimeCount",
                                dataJson.get("zktime_count"));
                        request.setAttribute("zktimeVersion",
                                dataJson.get("zktime_version"));
                    }
                    request.setAttribute("count", dataJson.get("count"));
                    request.setAttribute("zkecoVersion",
                            dataJson.get("zkeco_version"));
                    request.setAttribute("ecoIntegate", "true");
                }
            } catch (Exception e) {
                logger.error("zkeco web service exception", e);
            }
        }
        return "authLicense";
    }

    /**
     * Same collection and merge as the main page but with the detail (non-business) module set,
     * and without the field-4 sort.
     */
    public String getLicenseDetails() {
        List<String> licenseDetailList = new ArrayList<String>();
        licenseInfoList(licenseDetailList, false);

        filterLicenseInfo(licenseDetailList);

        request.setAttribute("licenseDetailList", licenseDetailList);
        return "details";
    }

    /**
     * Codes 5, 6 and 7 map to fixed names and any other code gives an empty name. A fixed prefix
     * is added unless system.oem is exactly "true", so an unknown code on a non-OEM system yields
     * only the prefix.
     */
    private String getProductName() {
        int productCode = LicenseUtil.getSysProductCode();
        String productName = "";
        switch (productCode) {
        case 5:
            productName = "BioSecurity";
            break;
        case 6:
            productName = "BioPack";
            break;
        case 7:
            productName = "BioLink";
            break;
        default:
            break;
        }
        if (!"true".equals(PropertiesUtil.getValue("system.oem"))) {
            productName = "ZK" + productName;
        }
        return productName;
    }

    /**
     * Returns the "jarVersion" view name; getLicenseInfo also calls it just to fill jarVersionMap.
     */
    public String getJarVersion() {
        request.setAttribute("jarVersionMap", licenseFileBiz.getJarVersion());
        return "jarVersion";
    }

    /**
     * 获取试用剩余日期
     */
    public net.sf.json.JSONObject getTrialDate() {
        // Writes the remaining trial data straight to the response and returns null so no JSON
        // object is rendered by the framework; any failure becomes a business exception with code
        // "400".
        try {
            printWriter(AuthOperateUtil.getTrialDate(request));
            return null;
        } catch (Exception e) {
            throw new ZKBusinessException("400", e);
        }
    }

    /**
     * Appends display lines to licenseList and returns true when at least one proccessLicenseStr
     * call reported a license. Each call sits left of `|| ret`, so it always runs and is never
     * skipped by short-circuiting. A true flag gives the business list (main page); a false flag
     * gives the detail list.
     */
    private boolean licenseInfoList(List<String> licenseList, Boolean isBussiness) {
        boolean ret = false;
        
        // The advanced access module is added only to the detail list and only when the license
        // context holds that module. isBussiness is a Boolean and is unboxed here, so callers must
        // pass a non-null value.
        if (LicenseUtil.getLicenseContext().getLicenseModule(Module.MODULE_ACC_ADVANCED.getCode())!=null&&!isBussiness){//ACC_ADVANCED模块只在非业务列表中显示
        	ret = ModuleCode.ACCADVANCED.proccessLicenseStr(licenseList) || ret;
        }
        // 循环处理系统配置中的业务系统模块信息
        List<SystemXMLInit.SystemBean> systems = SystemXMLInit.getBusinessSystemList();
        // System codes from the system configuration are lower-cased before lookup; codes with no
        // matching SystemModule are ignored.
        for (SystemXMLInit.SystemBean system : systems) {
            String systemCode = system.getCode().toLowerCase();
            SystemModule systemModule = SystemModule.getByCode(systemCode);
            if (systemModule != null) {
                // A leaf system contributes its single module code, and only to the business list.
                if (systemModule.isLeaf()) {
                    ModuleCode moduleCode = systemModule.getModuleCode();
                    if (isBussiness) {
                        ret = moduleCode.proccessLicenseStr(licenseList)
                                || ret;
                    }
                } else {
                    List<Module> modules = systemModule.getModules();
                    for (Module module : modules) {
                        ModuleCode moduleCode = module.getModuleCode();
                        // Business list: push modules and the attendance module always, pull only
                        // on local installs. Every other submodule is skipped by the `isBussiness`
                        // term of the continue condition below.
                        if (isBussiness&&("push".equals(moduleCode.getCode())||"${att_module}".equals(moduleCode.getI18n()))) {
                            ret = moduleCode.proccessLicenseStr(licenseList)
                                    || ret;
                        } else if (LicenseUtil.isLocal() && isBussiness
                                && "pull".equals(moduleCode.getCode())) {
                            ret = moduleCode.proccessLicenseStr(licenseList)
                                    || ret;
                        } else if ((LicenseUtil.isLocal() && !isBussiness
                                && ("pull".equals(moduleCode.getCode()) || "push"
                                        .equals(moduleCode.getCode())))
                                || (!LicenseUtil.isLocal() && !isBussiness
                                        && "push".equals(moduleCode.getCode()))
                                || isBussiness
                                || "${att_module}".equals(moduleCode.getI18n())) {
                            // Detail list: on local installs both pull and push are skipped; on
                            // other installs only push is skipped and pull is shown. The
                            // attendance module is always skipped. Remaining submodules fall
                            // through to the else branch.
                            continue;
                        } else {
                            ret = moduleCode.proccessLicenseStr(licenseList)
                                    || ret;
                        }
                    }
                }
            }
        }
        // 只显示配置了版本的扩展模块授权
        if (!isBussiness) {
            // Extension modules are shown in the detail list only when "<code>.version" resolves
            // to a non-blank value; for a code "abc", the key looked up is "abc.version".
            for (Module module : Module.values()) {
                ModuleCode moduleCode = module.getModuleCode();
                if (module.getModuleType() == ModuleType.EXTEND) {
                    String code = moduleCode.getCode();
                    if (!StringUtils.isBlank(ApplicationContextUtil
                            .getValue(code + ".version"))) {
                        ret = moduleCode.proccessLicenseStr(licenseList) || ret;
                    }
                }
            }
        }
        return ret;
    }

    /**
     * Returns true as soon as any module's license carries extCode 1. A module without a license
     * entry is skipped, so with no licensed modules the result is false.
     */
    public static boolean isLicenseTest() {
        for (Module module : Module.values()) {
            ModuleCode moduleCode = module.getModuleCode();
            ModuleBean m = LicenseUtil.getLicenseContext()
                    .getLicenseModule(moduleCode.getCode());
            if (m != null && m.getExtCode() == 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取国家列表
     */
    public void getCountries() {
        // With no continent parameter the Asia code is used; a missing country becomes an empty
        // string. The matching tree nodes are written to the response as JSON.
        String continentCode = StringUtils.defaultString(
                request.getParameter("continent"),
                Continent.ASIA.getCode());
        String countryCode = StringUtils
                .defaultString(request.getParameter("country"));
        List<TreeBean> countries = licenseFileBiz.getLicenseCountries(
                continentCode, countryCode);
        printWriter(GsonUtil.toJson(countries));
    }

    public void sendEmailValidateCode() {
        String email = request.getParameter("email");
        // A blank email address stops the request before any network check or code generation.
        if (StringUtils.isBlank(email)) {
            throw new ZKBusinessException("${auth_license_emailValidateCodeError}");
        }
        // validateNetWork either returns true or throws, so an unreachable network ends the
        // request before a code is requested. The address pinged depends on whether the install is
        // local.
        if (LicenseUtil.isLocal()) {
            validateNetWork("114.114.114.114");
        } else {
            validateNetWork("8.8.8.8");
        }

        String code = licenseFileBiz.getEmailValidateCode(email);
        // The new code replaces any earlier one in this session, so only the latest sent code can
        // match.
        request.getSession().setAttribute(EMAIL_VALIDATE_CODE_SESSION_STR, code);

        writerRetResult(retStr, code);
    }

    public void validateValidateCode() {
        String code = request.getParameter("validateCode");

        String rCode = (String) request.getSession().getAttribute(EMAIL_VALIDATE_CODE_SESSION_STR);

        // Fails when either value is blank; otherwise compares case-insensitively, so "ab12"
        // matches "AB12". The session value is left in place after a match.
        if (StringUtils.isBlank(code) || StringUtils.isBlank(rCode) || 
                !(StringUtils.defaultString(code).equalsIgnoreCase(StringUtils.defaultString(rCode)))) {
            writerRetResult(false);
            return;
        }
        writerRetResult(true);
    }

    /**
     * 授权注册
     */
    public String registPage() {
        boolean isLocal = LicenseUtil.isLocal();
        String licPath = LicFileHelper.getLicPath();
        // Pre-fills the form from the stored license file; when none can be read, a new company
        // with Asia and China codes is used so the selection lists have defaults.
        company = LicFileHelper.readLicCompany(licPath);
        if (company == null) {
            company = new LicCompany();
            company.setContinents(Continent.ASIA.getCode());
            company.setCountry(Country.CN.getCode());
        }
        // The view receives "1" for a local install and "0" otherwise.
        request.setAttribute("isLocal", isLocal ? "1" : "0");

        // Each list is built with the company's current value passed in, and countries are
        // narrowed to the company's continent.
        List<TreeBean> continents = licenseFileBiz.getLicenseContinents(company
                .getContinents());
        List<TreeBean> countries = licenseFileBiz.getLicenseCountries(
                company.getContinents(), company.getCountry());
        List<TreeBean> industries = licenseFileBiz.getLicenseIndustries(company
                .getIndustry());

        request.setAttribute("continents", continents);
        request.setAttribute("countries", countries);
        request.setAttribute("industries", industries);

        if ("online".equals(activeType)) {
            return "registPageOnline";
        } else {
            return "registPageOffline";
        }
    }

    /**
     * 离线授权注册
     */
    public String activeOffline() {
        return "activeOfflinePage";
    }

    /**
     * 注册公司信息，保存到本地
     */
    private void registCompany() {
        // Completes the bound company with derived fields and writes it to the license file.
        // doRegiest reads it back from that file afterwards, so this must run before the file is
        // read there.
        String licPath = LicFileHelper.getLicPath();
        if (this.company.getName() == null) {
        }
        LicCompany companyOld = LicFileHelper.readLicCompany(licPath);
        // 邮箱未变时沿用原有的验证状态
        if (companyOld != null
                && StringUtils.equals(companyOld.getEmail(),
                        this.company.getEmail())) {
            this.company.setEmail(companyOld.getEmail());
            this.company.setFirstTime(companyOld.isFirstTime());
            this.company.setValidate(companyOld.isValidate());
        }

        // The language pack number is stored as its string form. Continent and country display
        // names are localized from the stored codes, and the module version string is built at
        // save time.
        company.setSign(LicenseUtil.getLanguagePack() + "");
        company.setContinentsName(PageUtil.i18n(Continent.getI18n(company
                .getContinents())));
        company.setCountryName(PageUtil.i18n(Country.getI18n(company
                .getCountry())));
        company.setVersionInfo(licenseFileBiz.combineModuleVersion());
        company.setInstallLanguage(EnvironmentUtil.getInstallLanguage());
        LicFileHelper.writeLicCompany(licPath, company);
    }

    public void doRegiest() {
        // The online/offline choice comes from the bound activeType field. The local variable on
        // the next line, read from the request parameter, is only echoed back in the offline
        // response.
        boolean online = "online".equals(activeType);
        String activeType = request.getParameter("activeType");
        // Company data is saved before the upload is checked, so the form is persisted even when
        // the request then fails for a missing file.
        registCompany();
        if (upload == null) {
            throw new ZKBusinessException("LicenseError:E0007");
        }
        LicInfo licInfo = null;
        try {
            // The upload must unmarshal as a LicInfo XML document. Any parse error, and any
            // failure in the product-code filter, is reported as E0007.
            JAXBContext context = JAXBContext.newInstance(LicInfo.class);
            Unmarshaller unmarshaller = context.createUnmarshaller();
            licInfo = (LicInfo) unmarshaller.unmarshal(new FileInputStream(
                    upload));
            // 过滤产品代码
            licInfo = LicenseUtil.filterByProductCode(licInfo);
        } catch (Exception e) {
            throw new ZKBusinessException("LicenseError:E0007", e);
        }
        // Registration proceeds only when the filtered license has at least one module and a
        // non-blank id; otherwise it fails with E0007.
        if (licInfo != null && licInfo.getModules() != null
                && !licInfo.getModules().isEmpty() && licInfo.getId() != null
                && !licInfo.getId().trim().equals("")) {
            for (LicModule module : licInfo.getModules()) {
                // Serial numbers are trimmed and stripped of dashes before use, so " AB-CD-EF "
                // becomes "ABCDEF".
                String sn = StringUtils.trimToEmpty(module.getSerialNumber())
                        .replace("-", "");

                // The serial check is given the company's email-verification state and name, and
                // runs for each module before its UPK is built.
                licenseFileBiz.validateSn(company.isValidate(),
                        company.getName(), sn);

                String upk = LicCheckUtilFacade.createUPK(sn);
                if ("1".equals(upk)) {// 生成UPK失败
                    throw new ZKBusinessException("LicenseError:4");
                }
                module.setUpk(upk);
                // After the UPK is set, the serial number is cleared, so the posted or written
                // license carries the UPK in its place.
                module.setSerialNumber(null);
            }
            // 系统信息
            LicCompany company = LicFileHelper.readLicCompany(LicFileHelper
                    .getLicPath());
            // Attaches the company just written by registCompany, re-read from the license file.
            // The host address and time zone are added afterwards; if they cannot be read, the
            // error is logged and registration continues without them.
            licInfo.setCompany(company);
            try {
                company.setIp(InetAddress.getLocalHost().getHostAddress());
                company.setTimeZone(TimeZone.getDefault().getID());
            } catch (Exception e) {
                logger.error(e);
            }
            // Online registration posts to the server and saves the reply. Offline registration
            // writes licdl.xml for downloadUpkFile and returns the request's activeType parameter.
            if (online) { // 在线授权
                regiestOnline(licInfo);
            } else { // 离线授权
                createUpkFile(licInfo);
                writerRetResult(retStr, activeType);
            }
        } else {
            throw new ZKBusinessException("LicenseError:E0007");
        }
    }

    /**
     * 离线注册：上传授权文件
     */
    public void uploadLicenseFile() throws Exception {
        // Accepts the license XML returned for an offline registration and saves it through the
        // business layer.
        if (upload == null) {
            throw new ZKBusinessException("LicenseError:E0008");
        }
        LicCompany company = LicFileHelper.readLicCompany(LicFileHelper
                .getLicPath());
        boolean isValidate = false;
        LicInfo licInfoRece = null;
        try {
            JAXBContext context = JAXBContext.newInstance(LicInfo.class);
            Unmarshaller unmarshaller = context.createUnmarshaller();
            licInfoRece = (LicInfo) unmarshaller.unmarshal(new FileInputStream(
                    upload));
        } catch (Exception e) {
            throw new ZKBusinessException("LicenseError:E0008", e);
        }
        // With a stored company and a license holding modules, the company is marked as registered
        // and rewritten. The validation flag passed on comes from the stored company, or is false
        // when no company is stored.
        if (licInfoRece != null && company != null) {
            if (licInfoRece.getModules() != null
                    && !licInfoRece.getModules().isEmpty()) {
                company.setFirstTime(false);
                company.setSave("success");
                LicFileHelper.writeLicCompany(LicFileHelper.getLicPath(),
                        company);
            }
            licInfoRece.setCompany(company);
            isValidate = company.isValidate();
        }
        // 过滤产品代码
        licInfoRece = LicenseUtil.filterByProductCode(licInfoRece);
        // 保存授权信息
        licenseFileBiz.postLicinfoRecept(licInfoRece, isValidate);
        // Reached only when the save did not throw; the message key is resolved on the client side
        // of writerRetResult.
        writerRetResult(retStr,"${auth_license_success}");
    }

    /**
     * 注册验证
     */
    private boolean doValidateCode() {
        // 验证码验证
        String code = request.getParameter("validateCode");
        String rCode = (String) request.getSession().getAttribute(EMAIL_VALIDATE_CODE_SESSION_STR);
        if (StringUtils.isBlank(code) || 
               !(StringUtils.defaultString(code).equalsIgnoreCase(StringUtils.defaultString(rCode)))) {
            return false;
        }
        request.getSession().removeAttribute(EMAIL_VALIDATE_CODE_SESSION_STR);
        return true;
    }

    /**
     * 在线注册
     */
    private void regiestOnline(LicInfo licInfo) {
        // 验证网络
        if (LicenseUtil.isLocal()) {
            // Reachability is checked first; validateNetWork throws E0009 instead of returning
            // false, so nothing is posted when the ping fails.
            validateNetWork("114.114.114.114");
        } else {
            validateNetWork("8.8.8.8");
        }

        // The server reply is JSON mapped onto LicInfo. A null mapping ends in LicenseError:4.
        String rsp = licenseFileBiz.postUpk(licInfo);
        LicInfo licInfoRece = (LicInfo) GsonUtil.fromJson(rsp, LicInfo.class);
        if (licInfoRece != null) {
            // The id is taken from the request license, trimmed, or null when blank, instead of
            // from the server reply.
            licInfoRece.setId(StringUtils.trimToNull(licInfo.getId()));
            if (licInfoRece.getCompany() != null) {
                String success = StringUtils.defaultString(licInfoRece
                        .getCompany().getSave());
                // Only a server company whose save field is exactly "success" marks the local
                // company as registered and rewrites the license file.
                if (success.equals("success")) {
                    licInfo.getCompany().setFirstTime(false);
                    licInfo.getCompany().setSave("success");
                    LicFileHelper.writeLicCompany(LicFileHelper.getLicPath(),
                            licInfo.getCompany());
                }
            }
            // The server's company is replaced by the local one, so the saved license keeps local
            // data such as IP and time zone, and the local validation flag is passed on.
            licInfoRece.setCompany(licInfo.getCompany());
            // 过滤产品代码
            licInfoRece = LicenseUtil.filterByProductCode(licInfoRece);
            // 保存数据
            licenseFileBiz.postLicinfoRecept(licInfoRece, licInfo.getCompany()
                    .isValidate());
            writerRetResult(retStr, "${auth_license_success}");
            return;
        }
        throw new ZKBusinessException("LicenseError:4");
    }

    /**
     * 生成Unique Product Key的xml文件
     * 
     * @param licInfo
     */
    private void createUpkFile(LicInfo licInfo) {
        // Writes formatted XML to licdl.xml under the class path, replacing any earlier file.
        // downloadUpkFile serves that same path, so an offline doRegiest must come first.
        String downloadUpkPath = ClassUtil.getClassPath() + "/" + "licdl.xml";
        File file = new File(downloadUpkPath);

        try {
            JAXBContext context = JAXBContext.newInstance(LicInfo.class);
            Marshaller jaxbMarshaller = context.createMarshaller();
            jaxbMarshaller.setProperty("jaxb.formatted.output", true);
            jaxbMarshaller.marshal(licInfo, file);

        } catch (Exception e) {
            throw new ZKBusinessException(e);
        }
    }

    /**
     * 下载Unique Product Key的xml
     */
    public void downloadUpkFile() {
        // Streams licdl.xml as "<company name>_lic_upk.xml"; the company name comes from the
        // stored license file.
        InputStream in = null;
        OutputStream out = null;
        try {
            LicCompany company = LicFileHelper.readLicCompany(LicFileHelper
                    .getLicPath());

            String agent = request.getHeader("User-Agent");
            boolean isMSIE = (agent != null && (agent.indexOf("MSIE") != -1 || agent
                    .indexOf("Trident") != -1));
            String fileNamePrefix = company.getName();

            // User agents containing MSIE or Trident get a URL-encoded name with "+" turned back
            // into spaces. URLEncoder writes spaces as "+" and a literal "+" as "%2B", so "A B"
            // becomes "A B" again.
            if (isMSIE) {
                fileNamePrefix = URLEncoder.encode(fileNamePrefix, "UTF-8");
                fileNamePrefix = fileNamePrefix.replaceAll("\\+", " ");
            } else {
                // For other agents the UTF-8 bytes of the name are re-read as ISO-8859-1, so each
                // byte passes unchanged into the header value.
                fileNamePrefix = new String(fileNamePrefix.getBytes("UTF-8"),
                        "ISO-8859-1");
            }

            response.setHeader("content-disposition", String.format(
                    "attachment;filename=%s_lic_upk.xml", fileNamePrefix));

            File file = new File(ClassUtil.getClassPath() + "/" + "licdl.xml");

            in = new FileInputStream(file);
            int len = 0;
            byte[] buffer = new byte[1024];
            out = response.getOutputStream();
            // Copies in 1024-byte chunks until read returns 0 or -1.
            while ((len = in.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }

    /**
     * 是否存在授权文件
     */
    public void licenseFileExists() {
        // Reports whether the stored license file holds at least one module; with none it throws
        // the no-license message.
        String licPath = LicFileHelper.getLicPath();
        List<LicModule> modules = LicFileHelper.readLicModules(licPath);
        if (modules == null || modules.isEmpty()) {
            throw new ZKBusinessException("${auth_license_noLicense}");
        }
        writerRetResult(retStr, msgStr);
    }

    /**
     * 导出授权文件
     */
    public void exportLicenseFile() {
        // Rebuilds a LicInfo from the stored modules, company and id, and streams it as UTF-8
        // formatted XML named "<company name>-License.xml". Filename encoding follows the same
        // user-agent rule as downloadUpkFile.
        String licPath = LicFileHelper.getLicPath();

        List<LicModule> modules = LicFileHelper.readLicModules(licPath);
        if (modules == null || modules.isEmpty()) {
            throw new ZKBusinessException("${auth_license_noLicense}");
        }

        OutputStream out = null;
        try {
            LicInfo licInfo = new LicInfo();
            licInfo.setModules(modules);
            LicCompany company = LicFileHelper.readLicCompany(licPath);
            licInfo.setCompany(company);
            licInfo.setId(LicFileHelper.readLicId(licPath));

            String agent = request.getHeader("User-Agent");
            boolean isMSIE = (agent != null && (agent.indexOf("MSIE") != -1 || agent
                    .indexOf("Trident") != -1));
            String fileNamePrefix = company.getName();

            if (isMSIE) {
                fileNamePrefix = URLEncoder.encode(fileNamePrefix, "UTF-8");
                fileNamePrefix = fileNamePrefix.replaceAll("\\+", " ");
            } else {
                fileNamePrefix = new String(fileNamePrefix.getBytes("UTF-8"),
                        "ISO-8859-1");
            }

            response.setHeader("content-disposition", String.format(
                    "attachment;filename=%s-License.xml", fileNamePrefix));

            JAXBContext jaxbContext = JAXBContext.newInstance(LicInfo.class);
            Marshaller jaxbMarshaller = jaxbContext.createMarshaller();
            jaxbMarshaller.setProperty("jaxb.formatted.output", true);
            jaxbMarshaller.setProperty("jaxb.encoding", "utf-8");

            out = response.getOutputStream();
            jaxbMarshaller.marshal(licInfo, out);

        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 导入授权文件
     */
    public void importLicenseFile() {

        // The suffix picks the parser. "lic" is matched case-sensitively, while "XML" is matched
        // after upper-casing, so "a.xml" imports as XML but "a.LIC" matches neither and fails with
        // E0008.
        if (upload == null) {
            throw new ZKBusinessException("LicenseError:E0008");
        }
        // 本地的授权文件
        if (uploadFileName.endsWith("lic")) {
            importLocalLicenseFile();
        }
        // 官网下载的授权文件
        else if (uploadFileName.toUpperCase().endsWith("XML")) {
            importServerLicenseFile();
        } else {
            throw new ZKBusinessException("LicenseError:E0008");
        }
    }

    /**
     * Reads the upload with the same helper as the stored license. Company, at least one module
     * and a non-empty id are all required. Every failure, including these checks, is reported as
     * E0008 without the cause.
     */
    private void importLocalLicenseFile() {
        LicInfo licInfoRece = new LicInfo();
        LicCompany company = null;
        try {
            String path = upload.getAbsolutePath();
            company = LicFileHelper.readLicCompany(path);
            List<LicModule> modules = LicFileHelper.readLicModules(path);
            String id = LicFileHelper.readLicId(path);
            if (company == null) {
                throw new ZKBusinessException("LicenseError:E0008");
            }
            if (modules == null || modules.isEmpty()) {
                throw new ZKBusinessException("LicenseError:E0008");
            }
            if (id == null || "".equals(id)) {
                throw new ZKBusinessException("LicenseError:E0008");
            }
            licInfoRece.setCompany(company);
            licInfoRece.setModules(modules);
            licInfoRece.setId(id);
            // 过滤产品代码
            LicenseUtil.filterByProductCode(licInfoRece);
        } catch (Exception e) {
            throw new ZKBusinessException("LicenseError:E0008");
        }
        // The stored company's own validation flag is passed on unchanged.
        licenseFileBiz.postLicinfoRecept(licInfoRece, company.isValidate());
        writerRetResult(retStr, "${auth_license_importSuccess}");
    }

    /**
     * Parses the upload as LicInfo XML and forces the company to registered and validated. A
     * missing company makes the null access fail inside the try block, which reports it as E0008.
     */
    private void importServerLicenseFile() {
        LicInfo licInfoRece = null;
        LicCompany company = null;
        try {
            JAXBContext context = JAXBContext.newInstance(LicInfo.class);
            Unmarshaller unmarshaller = context.createUnmarshaller();
            licInfoRece = (LicInfo) unmarshaller.unmarshal(new FileInputStream(
                    upload));
            // 过滤产品代码
            LicenseUtil.filterByProductCode(licInfoRece);
            company = licInfoRece.getCompany();
            company.setFirstTime(false);
            company.setValidate(true);
        } catch (Exception e) {
            throw new ZKBusinessException("LicenseError:E0008", e);
        }
        // Always passes true here, because the flag was forced a few lines above.
        licenseFileBiz.postLicinfoRecept(licInfoRece, company.isValidate());
        writerRetResult(retStr, "${auth_license_importSuccess}");
    }

    /**
     * 取消授权
     */
    public void cancelLicense() {
        // The business layer removes the license, and the success message is written only if that
        // call returned without throwing.
        licenseFileBiz.cancelLicense();
        writerRetResult(retStr, "${auth_license_cancelSuccess}");
    }

    public String importLicensePage() {
        return "licenseImport";
    }

    /**
     * 下载Server License文件并且更新到系统中
     */
    public void updateServerLicense() {
        // Fetches the license as an XML string, parses it as UTF-8 and saves it with the company
        // forced to registered and validated. Any parse or null-company failure becomes E0008
        // without the cause.
        String rsp = licenseFileBiz.getLicenseUpdate();
        LicInfo licInfoRece = null;
        LicCompany company = null;
        try {
            JAXBContext context = JAXBContext.newInstance(LicInfo.class);
            Unmarshaller unmarshaller = context.createUnmarshaller();
            licInfoRece = (LicInfo) unmarshaller.unmarshal(IOUtils
                    .toInputStream(rsp, "UTF-8"));
            company = licInfoRece.getCompany();
            company.setFirstTime(false);
            company.setValidate(true);
            // 过滤产品代码
            LicenseUtil.filterByProductCode(licInfoRece);
        } catch (Exception e) {
            throw new ZKBusinessException("LicenseError:E0008");
        }
        licenseFileBiz.postLicinfoRecept(licInfoRece, company.isValidate());
        writerRetResult(retStr, "${auth_license_updateSuccess}");
    }

    /**
     * 验证网络是否连接
     */
    public static boolean validateNetWork(String ipAddress) {
        // Runs ping against the given address and reads its output decoded as GBK. It returns true
        // on the first line containing the exact uppercase text "TTL=".
        String line = null;
        try {
            Process pro = Runtime.getRuntime().exec("ping " + ipAddress);
            BufferedReader buf = new BufferedReader(new InputStreamReader(
                    pro.getInputStream(), "GBK"));
            while ((line = buf.readLine()) != null) {
                if (line.indexOf("TTL=") != -1) {
                    return true;
                }
            }
            // The explicit throw for output without a matching line is caught just below and
            // rethrown with the same code, so callers see E0009 for every failure, and the method
            // never returns false.
            throw new ZKBusinessException("LicenseError:E0009");
        } catch (Exception ex) {
            throw new ZKBusinessException("LicenseError:E0009");
        }
    }

    /**
     * get方法(supressCheck)
     * 
     * @return company
     */
    public LicCompany getCompany() {
        return company;
    }

    /**
     * set方法(supressCheck)
     * 
     * @param company
     */
    public void setCompany(LicCompany company) {
        this.company = company;
    }

    /**
     * get方法(supressCheck)
     * 
     * @return upload
     */
    public File getUpload() {
        return upload;
    }

    /**
     * set方法(supressCheck)
     * 
     * @param upload
     */
    public void setUpload(File upload) {
        this.upload = upload;
    }

    /**
     * get方法(supressCheck)
     * 
     * @return uploadContentType
     */
    public String getUploadContentType() {
        return uploadContentType;
    }

    /**
     * set方法(supressCheck)
     * 
     * @param uploadContentType
     */
    public void setUploadContentType(String uploadContentType) {
        this.uploadContentType = uploadContentType;
    }

    /**
     * get方法(supressCheck)
     * 
     * @return uploadFileName
     */
    public String getUploadFileName() {
        return uploadFileName;
    }

    /**
     * set方法(supressCheck)
     * 
     * @param uploadFileName
     */
    public void setUploadFileName(String uploadFileName) {
        this.uploadFileName = uploadFileName;
    }

    /**
     * get方法(supressCheck)
     * 
     * @return activeType
     */
    public String getActiveType() {
        return activeType;
    }

    /**
     * set方法(supressCheck)
     * 
     * @param activeType
     */
    public void setActiveType(String activeType) {
        this.activeType = activeType;
    }

}
