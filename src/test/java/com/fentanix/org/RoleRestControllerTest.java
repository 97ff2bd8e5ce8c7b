/*
 * Exercises the role endpoints: create, update, delete, detail, paged list and permission
 * assignment. Rows are checked through RoleRepository, and evictions through the Spring cache
 * named roles. Each test makes its own role under a unique code, so filters can expect exactly one
 * match.
 */
package com.fentanix.org;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;

import com.fentanix.ApiTest;
import com.fentanix.org.domain.Role;
import com.fentanix.org.repository.RoleRepository;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.Cache;
import org.springframework.cache.CacheManager;

class RoleRestControllerTest extends ApiTest {

	@Autowired
	private RoleRepository roleRepository;

	@Autowired
	private CacheManager cacheManager;

	/**
	 * findValuesAsText collects every code field anywhere in the answer. Sorting lets tests
	 * compare against a fixed list whatever order the endpoint returns.
	 */
	private List<String> codes(long roleId) throws Exception {
		return ok(get("/roles/" + roleId + "/permissions")).findValuesAsText("code").stream().sorted().toList();
	}

	@Test
	void createRequiresUniqueCode() throws Exception {
		String code = unique("R");
		long id = role(code);
		assertEquals(code, roleRepository.findById(id).get().getRoleCode());
		// A second role with the same code is refused, and so is a role with no code at all.
		assertEquals("角色码已存在", refused(json(post("/roles"), "{\"roleName\":\"重复\",\"roleCode\":\"" + code + "\"}")));
		assertEquals("角色码不能为空", refused(json(post("/roles"), "{\"roleName\":\"无码\"}")));
	}

	@Test
	void updateChangesNameAndRemarkOnly() throws Exception {
		String code = unique("R");
		long id = role(code);
		// The body also tries a new roleCode; the assertions expect it to be ignored, so a code
		// once set stays fixed.
		ok(json(put("/roles/" + id), "{\"roleName\":\"新角色\",\"roleCode\":\"OTHER\",\"remark\":\"备注\"}"));
		Role role = roleRepository.findById(id).get();
		assertEquals("新角色", role.getRoleName());
		assertEquals("备注", role.getRemark());
		assertEquals(code, role.getRoleCode());
	}

	@Test
	void deleteUnlinksPermissionsAndRemovesRole() throws Exception {
		long id = role(unique("R"));
		// Linking a permission first makes the delete cover a role that still has permission
		// links.
		ok(json(put("/roles/" + id + "/permissions"), "[\"sys_role:read\"]"));
		ok(delete("/roles/" + id));
		assertFalse(roleRepository.existsById(id));
	}

	@Test
	void findCarriesOrgNameAndPermissions() throws Exception {
		long id = role(unique("R"));
		ok(json(put("/roles/" + id + "/permissions"), "[\"sys\"]"));
		JsonNode role = ok(get("/roles/" + id));
		assertEquals("总公司", role.get("orgName").asText());
		assertEquals("sys", role.get("permissions").get(0).get("code").asText());
	}

	@Test
	void listCarriesOrgNames() throws Exception {
		String code = unique("R");
		role(code);
		JsonNode page = ok(get("/roles").param("search_EQ_roleCode", code));
		assertEquals(1, page.get("iTotalRecords").asInt());
		assertEquals("总公司", page.get("aaData").get(0).get("orgName").asText());
	}

	@Test
	void permissionCodesAreExpandedToParentsAndUnknownCodesRefused() throws Exception {
		long id = role(unique("R"));
		// Each code brings in its parents: both :read and :edit under sys_org add sys_org and sys,
		// giving four codes.
		ok(json(put("/roles/" + id + "/permissions"), "[\"sys_org:read\",\"sys_org:edit\"]"));
		assertEquals(List.of("sys", "sys_org", "sys_org:edit", "sys_org:read"), codes(id));

		// One unknown code makes the counts differ and refuses the whole request. The next
		// assertion shows that the earlier set is kept, not partly replaced.
		assertEquals("角色权限码与数据库中权限数量不匹配",
				refused(json(put("/roles/" + id + "/permissions"), "[\"sys_role\",\"sys_none:read\"]")));
		assertEquals(List.of("sys", "sys_org", "sys_org:edit", "sys_org:read"), codes(id));
	}

	@Test
	void updatePermissionsAndDeleteEvictTheCachedRole() throws Exception {
		long id = role(unique("R"));
		Cache cache = cacheManager.getCache("roles");
		// Both keys are first filled with a dummy value, so a missing entry afterwards proves the
		// request evicted it.
		cache.put("roles:id:" + id, "old");
		cache.put("roles:permissions:id:" + id, "old");
		// An update evicts both keys. Below, setting permissions must evict the permissions key,
		// and a delete must evict the role key.
		ok(json(put("/roles/" + id), "{\"roleName\":\"改名\"}"));
		assertNull(cache.get("roles:id:" + id));
		assertNull(cache.get("roles:permissions:id:" + id));

		cache.put("roles:permissions:id:" + id, "old");
		ok(json(put("/roles/" + id + "/permissions"), "[\"sys\"]"));
		assertNull(cache.get("roles:permissions:id:" + id));

		cache.put("roles:id:" + id, "old");
		ok(delete("/roles/" + id));
		assertNull(cache.get("roles:id:" + id));
	}

	@Test
	void roleWithoutPermissionsHasEmptyList() throws Exception {
		// A role with no permissions answers with an empty array rather than an error.
		assertEquals(0, ok(get("/roles/" + role(unique("R")) + "/permissions")).size());
	}
}
