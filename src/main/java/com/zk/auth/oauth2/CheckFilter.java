/*
 * Forwards every request to public_hackError.do while the application attribute "fileHack" is set
 * to anything other than the string "false".
 */
package com.zk.auth.oauth2;

import com.zk.common.util.ApplicationContextUtil;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import org.apache.struts2.dispatcher.ng.filter.StrutsPrepareAndExecuteFilter;

/**
 * @desc:fileHack标记被设置时，将请求转发到错误页
 */

public class CheckFilter extends StrutsPrepareAndExecuteFilter {

    public void doFilter(ServletRequest req, ServletResponse res,
                         FilterChain chain) throws IOException, ServletException {
        Object hack=ApplicationContextUtil.getApplication().getAttribute("fileHack");
        HttpServletRequest request = null;
        if (req instanceof HttpServletRequest) {
            request=(HttpServletRequest) req;
        }
        // The filter is also mapped for FORWARD, so this pass-through keeps the forwarded error
        // request from being forwarded again.
        if(request!=null&&request.getRequestURI().indexOf("hackError.do")!=-1){
            chain.doFilter(req, res);
            return;
        }
        // Case-sensitive: null or exactly "false" lets requests through, while "False" forwards.
        if(hack!=null&&!hack.toString().equals("false")){
            req.getRequestDispatcher("public_hackError.do").forward(req, res);
        }else{
            chain.doFilter(req, res);
        }
    }

}
