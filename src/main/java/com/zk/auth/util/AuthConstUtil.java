/*
 * Holds shared constants for the auth code: license module keys, the license file location, names
 * of native license functions, login flags, license-type codes and per-biometric type, enable and
 * version values.
 */
package com.zk.auth.util;

public class AuthConstUtil {

	/**
	 * AuthOperateUtil.isExistLicCode matches these keys by substring against keys in license.ini;
	 * accModuleLicensed passes LICENSE_MODULE_ACC.
	 */
	public static final String LICENSE_MODULE_ACC = "acc_license"; // 门禁模块Key
	public static final String LICENSE_MODULE_VID = "vid_license"; // 视频模块Key
	public static final String LICENSE_MODULE_VIS = "vis_license"; // 访客模块Key
	public static final String LICENSE_MODULE_ELE = "ele_license"; // 电梯模块Key
	public static final String LICENSE_MODULE_PARK = "park_license"; // 停车模块Key
	public static final String LICENSE_MODULE_ATT = "att_license"; // 考勤模块Key
	public static final String LICENSE_MODULE_ACCADVANCED="accadvanced_license";//门禁高级版模块		Key
	
	/**
	 * getModuleLicCode appends this to ClassUtil.getRootPath(), skips the file's first line and
	 * reads the rest as key=value pairs.
	 */
	public static final String LICENSE_PATH = "/public/config/license.ini"; // License文件路径
	public static final String DLL_NAME = "checklic.dll"; // License 操作动态链接库文件名
	public static final String CHECK_LICENSE = "ZKCheckLicense"; // License 验证函数
	public static final String GET_LICENSE_INFO = "ZKGetLicenseInfo";// 获取License信息函数
	public static final String FUNCTION_GETlICENSEINFOEX = "ZKGetLicenseInfoEx";// License操作函数
	public static final int CAN_LOGIN = 1; // 可登陆标识
	public static final int CAN_NOT_LOGIN = 0; // 不可登陆标识
	public static final int LISTLEN = 2; // 获取License信息的内存存储空间
	/**
	 * These match the paramType values 0 and 1 in AuthOperateUtil.checkModuleLicense, which tests
	 * the literals directly.
	 */
	public static final int LICENSE_TYPE_MODULE = 0; // 按模块类型授权
	public static final int LICENSE_TYPE_PATH = 1; // 按路径类型授权
	public final static short FP_TEMPLATE_TYPE = 2; // 指纹模板类型
	public final static short FP_IMAGE_WIDTH = 0; // 指纹图片宽度
	public final static short FP_IMAGE_HEIGHT = 0; // 指纹图片高度
	/**
	 * From here on the values are boxed Short objects, unlike the primitive short fingerprint
	 * constants above.
	 */
	public final static Short FP_ENABLE = 1;
	public final static Short FP_BIO_TYPE = 1;
	public final static String FP_BIO_VERSION = "10";
	public final static Short FACE_BIO_TYPE = 2;
	public final static Short FACE_ENABLE = 1;
	public final static String FACE_BIO_VERSION = "7";
	
	public final static Short VEIN_BIO_TYPE = 7;
	public final static Short VEIN_ENABLE = 1;
	public final static String VEIN_BIO_VERSION = "3";
	
	public final static Short PALM_BIO_TYPE = 8;
	public final static Short PALM_ENABLE = 1;
	public final static String PALM_BIO_VERSION_V5 = "5";
}
