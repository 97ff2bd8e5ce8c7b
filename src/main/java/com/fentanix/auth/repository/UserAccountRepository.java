/*
 * Spring Data repository of login accounts, adding one lookup by user name that is derived from
 * the method name.
 */
package com.fentanix.auth.repository;

import com.fentanix.auth.domain.UserAccount;
import com.fentanix.core.data.jpa.CustomJpaRepository;

public interface UserAccountRepository extends CustomJpaRepository<UserAccount, Long> {

	UserAccount findByUserName(String userName);
}
