package com.zk.auth.oauth2;

import com.zk.common.exception.ZKBusinessException;
import com.zk.common.util.EncrypAESUtil;
import com.zk.common.util.PageUtil;
import com.zk.common.util.Redis;

import java.io.BufferedReader;
import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import net.sf.json.JSONObject;

import org.apache.commons.lang.StringUtils;
import org.apache.struts2.dispatcher.ng.filter.StrutsPrepareAndExecuteFilter;

/**
 * 
 * Description :APP接口鉴权
 */
public class AppFilter extends StrutsPrepareAndExecuteFilter
{
    private Redis redis = Redis.getInstance();

	/**
	 * Overrides the Struts filter without calling super, so this filter only checks the request
	 * and hands it to the chain.
	 */
	public void doFilter(ServletRequest req, ServletResponse res,
			FilterChain chain) throws IOException, ServletException {
    	MAPIHttpServletRequestWrapper wrapper = null;
        if (req instanceof HttpServletRequest) {
        	wrapper = new MAPIHttpServletRequestWrapper((HttpServletRequest) req);
        }
        if (wrapper == null) {
        	chain.doFilter(req, res);
        } else {
            // E.g. servlet path "/app" plus path info "/user/login.do" gives "/app/user/login",
            // which ends with "/login" and skips the check.
            String url =StringUtils.removeEnd(wrapper.getServletPath()+StringUtils.defaultString(wrapper.getPathInfo()), ".do");
            if (url.endsWith("/login")||url.endsWith("/testConnect")||url.endsWith("/appBinding")) {
            	chain.doFilter(wrapper, res);
            	return;
            }
            	
            String line = null;
            StringBuffer json = new StringBuffer();
            BufferedReader reader = null;
            reader=wrapper.getReader();

            while ((line = reader.readLine()) != null) {
            	json.append(line);
            }
            reader.close();
            // A body of two characters or fewer, such as "{}", is rejected before parsing.
            if (json.length()<=2) {
            	throw new ZKBusinessException("no token!");
            }
            if (json != null) {
                String data=json.toString();
                JSONObject jsonObject = null;
                try {
                    jsonObject = JSONObject.fromObject(data);
                }catch (Exception e) {
                    throw new ZKBusinessException("no token!", e);
                }

                String token = (String) jsonObject.get("token");
                if(token == null) {
                    throw new ZKBusinessException("no token!");
                }
	               	String decryptedToken=EncrypAESUtil.decryptToString(token);

	               	// Splits at the last underscore: "user_a_X9" gives username "user_a" and code
	               	// "X9".
	               	String username=decryptedToken.substring(0, decryptedToken.lastIndexOf("_"));
	               	String regCode=decryptedToken.substring(decryptedToken.lastIndexOf("_")+1);

               	// Redis must hold the encrypted token exactly as sent, not the decrypted text.
               	if(!token.equals(redis.get("app_"+username+"_"+regCode))){
               		throw new  ZKBusinessException(PageUtil.i18n("${app_token_error_info1}"));  
               	}
            	chain.doFilter(wrapper, res);
            }
        }
    }
}
