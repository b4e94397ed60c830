<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" import="java.util.*,com.zk.common.util.PageUtil,com.zk.common.bean.TreeBean,org.apache.commons.lang.StringEscapeUtils"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<%!String t(String k){return PageUtil.i18n("${"+k+"}");}
String opts(Object l){StringBuilder b=new StringBuilder();if(l!=null)for(Object o:(List)l){TreeBean x=(TreeBean)o;
b.append("<option value=\"").append(StringEscapeUtils.escapeHtml(String.valueOf(x.getValue()))).append(x.getSelect()==1?"\" selected>":"\">")
.append(StringEscapeUtils.escapeHtml(String.valueOf(x.getText()))).append("</option>");}return b.toString();}%>
<%boolean online="online".equals(request.getAttribute("activeType"));%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title><%=t(online?"auth_license_registOnline":"auth_license_registOffline")%></title></head><body>
<h1><%=t(online?"auth_license_registOnline":"auth_license_registOffline")%></h1>
<%if(!online){%><p><%=t("auth_license_offlineSteps")%></p><%}%>
<form method="post" action="authLicense_doRegiest.do" enctype="multipart/form-data" target="res">
<input type="hidden" name="activeType" value="<%=online?"online":"offline"%>">
<p><%=t("auth_license_companyName")%> <input name="company.name" value="<s:property value="company.name"/>" required></p>
<p><%=t("auth_license_email")%> <input type="email" name="company.email" id="email" value="<s:property value="company.email"/>" required>
<%if(online){%><button type="button" onclick="send()"><%=t("auth_license_sendCode")%></button></p>
<p><%=t("auth_license_validateCode")%> <input name="validateCode" id="code">
<button type="button" onclick="get('authLicense_validateValidateCode.do?validateCode='+encodeURIComponent(code.value),show)"><%=t("auth_license_checkCode")%></button> <span id="msg"></span><%}%></p>
<p><%=t("auth_license_continent")%> <select name="company.continents" onchange="countries(this.value)"><%=opts(request.getAttribute("continents"))%></select></p>
<p><%=t("auth_license_country")%> <select name="company.country" id="country"><%=opts(request.getAttribute("countries"))%></select></p>
<p><%=t("auth_license_industry")%> <select name="company.industry"><%=opts(request.getAttribute("industries"))%></select></p>
<p><%=t("auth_license_address")%> <input name="company.address" value="<s:property value="company.address"/>"></p>
<p><%=t("auth_license_snFile")%> <input type="file" name="upload" accept=".xml" required></p>
<p><button><%=t("auth_license_submit")%></button></p>
</form>
<p><%=t("auth_license_result")%>:</p><iframe name="res" width="600" height="80"></iframe>
<%if(!online){%><p><a href="authLicense_downloadUpkFile.do"><%=t("auth_license_downloadUpk")%></a> | <a href="authLicense_activeOffline.do"><%=t("auth_license_activeOffline")%></a></p><%}%>
<p><a href="authLicense_getLicenseInfo.do"><%=t("auth_license_back")%></a></p>
<script>
function get(u,f){var x=new XMLHttpRequest();x.open('GET',u);x.onload=function(){f(x.responseText);};x.send();}
function show(t){document.getElementById('msg').textContent=t;}
function send(){get('authLicense_sendEmailValidateCode.do?email='+encodeURIComponent(document.getElementById('email').value),function(t){
try{var d=JSON.parse(t);show(/^[45]\d\d$/.test(d.ret)?d.msg:'<%=StringEscapeUtils.escapeJavaScript(t("auth_license_codeSent"))%>');}catch(e){show(t);}});}
function countries(c){get('authLicense_getCountries.do?continent='+encodeURIComponent(c),function(t){var s=document.getElementById('country');
s.options.length=0;JSON.parse(t).forEach(function(o){s.add(new Option(o.text,o.value,false,o.select==1));});});}
</script>
</body></html>
