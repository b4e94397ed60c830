package com.zk.common.guard.license.bean;

import com.zk.common.guard.LicenseContext;
import com.zk.common.guard.LicenseUtil;
import com.zk.common.util.PageUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Module codes with their display name and their order in the licence list. The att devices
 * (push, pull) belong to the attendance module, whose name their names start with.
 */
public enum ModuleCode {
	ACC("acc", "${acc_module}", 1),
	ACCADVANCED("accadvanced", "${accadvanced_module}", 2),
	ATT("att", "${att_module}", 3),
	ATT_PUSH("push", "${att_module_push}", 4),
	ATT_PULL("pull", "${att_module_pull}", 5),
	VID("vid", "${vid_module}", 6),
	VIS("vis", "${vis_module}", 7),
	ELE("ele", "${ele_module}", 8),
	PARK("park", "${park_module}", 9),
	VISIDREADER("visidreader", "${visidreader_module}", 10),
	OCR("ocr", "${ocr_module}", 11),
	PRINTCARD("printcard", "${printcard_module}", 12);

	private final String code;
	private final String i18n;
	private final int order;

	private ModuleCode(String code, String i18n, int order) {
		this.code = code;
		this.i18n = i18n;
		this.order = order;
	}

	public String getCode() {
		return code;
	}

	public String getI18n() {
		return i18n;
	}

	/**
	 * Adds the row "name,points,state,date,order" of this module: the control points and the end
	 * date of its licence, or during a trial no points and the trial's last day; no row otherwise.
	 * @return whether a licence covers the module
	 */
	public boolean proccessLicenseStr(List<String> rows) {
		LicenseContext context = LicenseUtil.getLicenseContext();
		ModuleBean bean = context.getLicenseModule(code);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		int points = 0;
		String state;
		String date;
		if (bean != null) {
			points = bean.getControlCount();
			state = "${auth_license_period_activated}";
			date = bean.getExpireDate() == null ? "${auth_license_period_permanent}" : format.format(bean.getExpireDate());
		} else if (context.getTrialLeft() > 0) {
			state = "${auth_license_period_trial}";
			date = format.format(new Date(System.currentTimeMillis() + TimeUnit.DAYS.toMillis(context.getTrialLeft())));
		} else {
			return false;
		}
		rows.add(PageUtil.i18n(i18n) + "," + points + "," + PageUtil.i18n(state) + "," + PageUtil.i18n(date) + "," + order);
		return bean != null;
	}
}
