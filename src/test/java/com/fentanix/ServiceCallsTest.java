/*
 * Calls OrgService, RoleService and two dictionary enums directly, against the seeded data in the
 * shared database: org 1 named 总公司, employee 1 in org 1, and permissions 1 and 2 with codes sys
 * and sys_org.
 */
package com.fentanix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;

import com.fentanix.domain.Permission;
import com.fentanix.org.dict.EntNatureEnum;
import com.fentanix.org.dict.PartyShipEnum;
import com.fentanix.org.domain.Org;
import com.fentanix.org.domain.Role;
import com.fentanix.org.service.OrgService;
import com.fentanix.org.service.RoleService;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * The public service and dictionary calls that no endpoint uses.
 */
class ServiceCallsTest extends ApiTest {

	@Autowired
	private OrgService orgService;

	@Autowired
	private RoleService roleService;

	@Test
	void orgsAreFoundWithTheirParents() throws Exception {
		long child = ok(json(post("/orgs"), orgJson("子单位", unique("CC"), ",\"parentId\":1"))).asLong();
		assertEquals("总公司", orgService.findOrgAndParentById(child).getParent().getName());
		// Ids 1 and the new child give both orgs back, one per id.
		List<Org> orgs = orgService.findOrgAndParentByIds(List.of(1L, child));
		assertEquals(2, orgs.size());
	}

	@Test
	void orgOfEmployee() {
		List<Org> orgs = orgService.findOrgByEmployee(1L);
		assertEquals(1, orgs.size());
		assertEquals(1L, orgs.get(0).getId());
	}

	@Test
	void relationPermissionsReplacesByIdsAndRolesOfEmployee() throws Exception {
		long person = person(unique("svc"), 1);
		long role = role(unique("SVC"));
		// The role gets permissions 1 and 2, read back through the fetch finder as codes sorted
		// for a stable compare.
		roleService.relationPermissions(role, List.of(1L, 2L));
		List<Permission> permissions = roleService.findRoleFetchPermissionByPK(role).getPermissions();
		assertEquals(List.of("sys", "sys_org"), permissions.stream().map(Permission::getCode).sorted().toList());

		ok(json(put("/persons/" + person + "/roles"), "{\"roles\":[{\"id\":" + role + "}]}"));
		// Only roles linked through the person endpoint come back, here the one new role.
		assertEquals(List.of(role), roleService.findRoleByEmployee(person).stream().map(Role::getId).toList());
	}

	@Test
	void dictionaryNamesByCode() {
		assertEquals("国有企业", EntNatureEnum.getNameByCode("COMPANY_GY"));
		// An unknown code yields the empty text, not null.
		assertEquals("", EntNatureEnum.getNameByCode("NONE"));
		// getNameByCode called on one constant looks up any code, not only its own; getCodes is
		// expected in the order THE_UNIT, THE_DEPT.
		assertEquals("所属部门", PartyShipEnum.THE_UNIT.getNameByCode("THE_DEPT"));
		assertEquals(List.of("THE_UNIT", "THE_DEPT"), PartyShipEnum.getCodes());
	}
}
