/*
 * Manages login accounts: it creates them, enables and disables them, and resets passwords, each
 * change made on an account first found by its user name. Persistence comes from BaseDomainService
 * through the repository that getRepository returns, and search Specifications are built by
 * SpecificationUtil. Every public method runs in a transaction because the class is
 * @Transactional.
 */
package com.fentanix.auth.service;

import com.fentanix.auth.domain.UserAccount;
import com.fentanix.auth.repository.UserAccountRepository;
import com.fentanix.core.data.LinkType;
import com.fentanix.core.exception.ServiceException;
import com.fentanix.core.service.BaseDomainService;
import com.fentanix.core.service.GeneralService;
import com.fentanix.data.util.SpecificationUtil;

import java.util.Map;

import javax.annotation.Resource;

import org.springframework.data.jpa.domain.Specification;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 登录账号服务
 */
@Service
@Transactional
public class UserAccountService extends BaseDomainService<UserAccount, Long> implements GeneralService<UserAccount, Long> {

    @Resource
    private UserAccountRepository userAccountRepository;

    @Override
    public UserAccountRepository getRepository() {
        return userAccountRepository;
    }

    @Override
    public Specification<UserAccount> buildSpecification(Class<UserAccount> classz, Map<String, Object> searchParams, LinkType type) {
        return SpecificationUtil.buildSpecification(classz, searchParams, type);
    }

    public UserAccount createUserAccount(UserAccount userAccount) {
        return add(userAccount);
    }

    public void disabled(String userName) {
        UserAccount account = findAccount(userName);
        account.setEnabled(Boolean.FALSE);
        edit(account);
    }

    public void enabled(String userName) {
        UserAccount account = findAccount(userName);
        account.setEnabled(Boolean.TRUE);
        edit(account);
    }

    /**
     * The password is set exactly as given, so any encoding has to happen before this call.
     */
    public void resetPassword(String userName, String password) {
        UserAccount account = findAccount(userName);
        account.setPassword(password);
        edit(account);
    }

    /**
     * Unknown user names end in a ServiceException, so callers never get null; a controller
     * extending GeneralRestController answers it as a failed result with code 500, since no
     * errCode is set.
     */
    private UserAccount findAccount(String userName) {
        UserAccount account = userAccountRepository.findByUserName(userName);
        if (account == null) {
            throw new ServiceException("账号[" + userName + "]不存在");
        }
        return account;
    }
}
