<%@ page contentType="application/json;charset=UTF-8" pageEncoding="UTF-8" trimDirectiveWhitespaces="true" import="java.util.*,com.zk.common.util.*,com.zk.common.exception.ZKBusinessException,com.opensymphony.xwork2.ActionContext"%><%
// error reply: the exception the struts exception mapping put on the value stack, as {"ret":code,"msg":readable message}
ActionContext ac = ActionContext.getContext();
Object o = ac == null || ac.getValueStack() == null ? null : ac.getValueStack().findValue("exception");
if (o == null) o = request.getAttribute("javax.servlet.error.exception");
Throwable e = o instanceof Throwable ? (Throwable) o : null;
String code = e instanceof ZKBusinessException ? ((ZKBusinessException) e).getCode() : null;
Map<String, String> m = new LinkedHashMap<String, String>();
m.put("ret", code == null ? "500" : code);
m.put("msg", e == null || e.getMessage() == null ? "" : PageUtil.i18n(e.getMessage()));
out.print(GsonUtil.toJson(m));
%>
