package com.zk.auth.servlet;

import com.zk.auth.oauth2.AppFilter;
import com.zk.auth.oauth2.CheckFilter;
import com.zk.auth.oauth2.OAuth2Filter;
import com.zk.common.servlet.WebApplicationInitializer;

import java.util.EnumSet;

import javax.servlet.DispatcherType;
import javax.servlet.FilterRegistration;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;

import org.springframework.web.filter.DelegatingFilterProxy;

public class AuthWebFilterInitializer implements WebApplicationInitializer {
    @Override
    public void load(ServletContext servletContext) throws ServletException {
        servletContext.log("do init shiroFilter in WebApplicationInitializer");
        // DelegatingFilterProxy looks up a Spring bean named after the filter, "shiroFilter", so
        // the application context has to provide one.
        FilterRegistration.Dynamic shiroFilter = servletContext.addFilter("shiroFilter", DelegatingFilterProxy.class);
        shiroFilter.addMappingForUrlPatterns(EnumSet.of(DispatcherType.REQUEST, DispatcherType.FORWARD), false, "/*"); 
        
        servletContext.log("do init langSessionFilter in WebApplicationInitializer");
        servletContext.log("do init OAuth2Filter in WebApplicationInitializer");
        FilterRegistration.Dynamic oAuth2Filter = servletContext.addFilter("oAuth2Filter", OAuth2Filter.class);
        oAuth2Filter.addMappingForUrlPatterns(EnumSet.of(DispatcherType.REQUEST, DispatcherType.FORWARD), false, "/api/*");
        servletContext.log("do init OAuth2Filter in WebApplicationInitializer");
        FilterRegistration.Dynamic appFilter=servletContext.addFilter("appFilter",AppFilter.class);
        appFilter.addMappingForUrlPatterns(EnumSet.of(DispatcherType.REQUEST, DispatcherType.FORWARD), false, "/app/*");
        servletContext.log("do init CheckFilter in WebApplicationInitializer");
        FilterRegistration.Dynamic checkFilter = servletContext.addFilter("checkFilter", CheckFilter.class);
        checkFilter.addMappingForUrlPatterns(EnumSet.of(DispatcherType.REQUEST, DispatcherType.FORWARD), false, "/*"); 

        FilterRegistration.Dynamic xssFilter = servletContext.addFilter("xssFilter", XssFilter.class);
        xssFilter.addMappingForUrlPatterns(EnumSet.of(DispatcherType.REQUEST, DispatcherType.FORWARD), false, "/*");
        
    }

    @Override
    public int order() {
        // Value returned through the WebApplicationInitializer contract; how it ranks this
        // initializer is up to the code that runs initializers.
        return 1;
    }
}
