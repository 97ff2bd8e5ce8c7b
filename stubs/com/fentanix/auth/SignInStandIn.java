/*
 * STAND-IN for sign-in, which is not rebuilt here. A request names its signed-in user in the
 * X-User-Name header; every controller parameter of type LoginAccountContext is filled from that
 * user's enabled account. No password or token is checked.
 */
package com.fentanix.auth;

import com.fentanix.auth.domain.UserAccount;
import com.fentanix.auth.repository.UserAccountRepository;
import com.fentanix.core.context.LoginAccountContext;
import com.fentanix.core.exception.ServiceException;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.context.annotation.Configuration;
import org.springframework.core.MethodParameter;
import org.springframework.web.bind.support.WebDataBinderFactory;
import org.springframework.web.context.request.NativeWebRequest;
import org.springframework.web.method.support.HandlerMethodArgumentResolver;
import org.springframework.web.method.support.ModelAndViewContainer;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

@Configuration
public class SignInStandIn implements WebMvcConfigurer, HandlerMethodArgumentResolver {

	public static final String USER_HEADER = "X-User-Name";

	@Resource
	private UserAccountRepository userAccountRepository;

	@Override
	public void addArgumentResolvers(List<HandlerMethodArgumentResolver> resolvers) {
		resolvers.add(this);
	}

	@Override
	public boolean supportsParameter(MethodParameter parameter) {
		return LoginAccountContext.class.equals(parameter.getParameterType());
	}

	@Override
	public Object resolveArgument(MethodParameter parameter, ModelAndViewContainer mavContainer,
			NativeWebRequest webRequest, WebDataBinderFactory binderFactory) {
		String userName = webRequest.getHeader(USER_HEADER);
		if (userName == null || userName.isEmpty()) {
			throw new ServiceException("未登录：请求头[" + USER_HEADER + "]为空");
		}
		UserAccount account = userAccountRepository.findByUserName(userName);
		if (account == null || !Boolean.TRUE.equals(account.getEnabled())) {
			throw new ServiceException("账号[" + userName + "]不存在或已停用");
		}
		return new LoginAccountContext(account.getUserName(), account.getPersonId());
	}
}
