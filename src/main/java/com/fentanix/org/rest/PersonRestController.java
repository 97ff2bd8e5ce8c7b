/*
 * Serves REST endpoints under /persons for paging, creating, updating, enabling, disabling and
 * reading staff records, and hands every change to PersonService. The paged list turns each Person
 * into a PersonDto, adding org and dept names through OrgService and DeptService and the first
 * letter of the name's pinyin. Endpoints for the current user take the account id from
 * LoginAccountContext, not from the path or body. Each Validate check and the missing-key
 * ServiceException run before the method's first service call, so a failing request changes
 * nothing.
 */
package com.fentanix.org.rest;

import com.fentanix.core.beanvalidator.First;
import com.fentanix.core.beanvalidator.Second;
import com.fentanix.core.context.LoginAccountContext;
import com.fentanix.core.exception.ServiceException;
import com.fentanix.core.web.ResponseResult;
import com.fentanix.core.web.controller.GeneralRestController;
import com.fentanix.core.web.paging.DataTableReturnObject;
import com.fentanix.core.web.paging.PageUtil;
import com.fentanix.org.domain.Dept;
import com.fentanix.org.domain.Org;
import com.fentanix.org.domain.Person;
import com.fentanix.org.dto.PersonDto;
import com.fentanix.org.service.DeptService;
import com.fentanix.org.service.OrgService;
import com.fentanix.org.service.PersonService;
import com.fentanix.util.general.Pinyin4jUtil;
import com.google.common.collect.Lists;

import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.Validate;
import org.springframework.data.domain.Page;
import org.springframework.http.MediaType;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * <dl>
 * <dd>Description: 人员</dd>
 * </dl>
 */
@RestController
@RequestMapping(value = "/persons")
public class PersonRestController extends GeneralRestController{

    /**
     * Used only by findPage, to turn a person's orgId into an org name.
     */
    @Resource
    private PersonService personService;
    @Resource
    private OrgService orgService;
    /**
     * Used by findPage for dept names and by updateCurrentPerson to attach a Dept entity.
     */
    @Resource
    private DeptService deptService;

    /**
     * 分页查询
     * @param request
     * @param pageUtil
     * @return
     */
    @GetMapping
    public ResponseResult<DataTableReturnObject> findPage(HttpServletRequest request,PageUtil pageUtil){
         // The search must carry the EQ_accountType key; the isEmpty check is covered by
         // containsKey, since an empty map never contains it.
         Map<String,Object> searchParams = getSearchParams(request);
         if (searchParams.isEmpty() || !searchParams.containsKey("EQ_accountType")){
             throw new ServiceException("查询条件[账号类型]不能为空");
         }
         // The trailing null is passed through to the service as the fourth argument of findPage.
         Page<Person> page = this.personService.findPage(searchParams,pageUtil.getPageNumber(),
                 pageUtil.getiDisplayLength(),null);
         // The paging wrapper is built from the Page first, and its row list is then replaced by
         // the DTOs built below.
         DataTableReturnObject data = pageUtil.returnObject(page);
         List<PersonDto> dtoList = Lists.newArrayList();
         page.forEach(o->{
             PersonDto dto = new PersonDto();
             try {
                 // Copies matching properties from the entity into the DTO; if copying throws, the
                 // trace is printed and the DTO is still added with whatever fields were set.
                 BeanUtils.copyProperties(dto,o);
             } catch (IllegalAccessException | InvocationTargetException e) {
                 e.printStackTrace();
             }
             // Org and dept names are looked up one record per row, so a page of 10 people with
             // both ids set makes 20 extra service calls.
             if (o.getOrgId() != null){
                 Org org = this.orgService.findByPK(o.getOrgId());
                 dto.setOrgId(o.getOrgId());
                 dto.setOrgName(org.getName());
             }
             if (o.getDeptId() != null){
                 Dept dept = this.deptService.findByPK(o.getDeptId());
                 dto.setDeptId(o.getDeptId());
                 dto.setDeptName(dept.getName());
             }
             // Only the first character of the capitalised pinyin is kept, and only when the
             // result is non-empty; otherwise firstPingYin stays as set by the copy.
             String pinyin = Pinyin4jUtil.getPinyinFirstToUpperCase(o.getName());
             if (StringUtils.isNotEmpty(pinyin)){
                 dto.setFirstPingYin(pinyin.substring(0,1));
             }
             dtoList.add(dto);
         });
         data.setAaData(dtoList);
         return ResponseResult.success(data);
    }

    /**
     * 添加员工
     * @param request
     * @param person
     * @return
     */
    @PostMapping(consumes = {MediaType.APPLICATION_JSON_VALUE,MediaType.APPLICATION_XML_VALUE,MediaType.TEXT_XML_VALUE})
    public ResponseResult<Long> createEx(HttpServletRequest request,@RequestBody @Validated(First.class) Person person){
        // Any id sent in the body is dropped, so the returned id is the one on the Person that
        // createPerson gives back.
        person.setId(null);
        Long id = this.personService.createPerson(person).getId();
        return ResponseResult.success(id);
    }

    /**
     * 修改员工
     * @param request
     * @param id
     * @return
     */
    @PutMapping(value = "/{id}",consumes = {MediaType.APPLICATION_JSON_VALUE,MediaType.APPLICATION_XML_VALUE,MediaType.TEXT_XML_VALUE})
    public ResponseResult updateEx(HttpServletRequest request,@PathVariable("id") Long id,
                                 @RequestBody @Validated(Second.class) Person person) {
        // The path id overrides any id in the body, so the URL decides which record is updated.
        Validate.notNull(id, "参数ID不能为空");
        person.setId(id);
        this.personService.updatePerson(person);
        return ResponseResult.success();
    }

    /**
     * 修改当前用户信息
     * @param request
     * @param context
     * @param person
     * @return
     */
    @PutMapping(value = "/current/app",consumes = {MediaType.APPLICATION_JSON_VALUE,MediaType.APPLICATION_XML_VALUE,MediaType.TEXT_XML_VALUE})
    public ResponseResult updateCurrentPerson(HttpServletRequest request,LoginAccountContext context,@RequestBody Person person){
        // Only the name is required; the body skips the First/Second validation groups used by the
        // other write endpoints.
        Validate.notNull(person.getName(), "员工名称不能为空");
        if (person.getDeptId() != null){
            // A deptId in the body is resolved to its Dept entity and attached before the update;
            // without a deptId no dept is set here.
            Dept dept = this.deptService.findByPK(person.getDeptId());
            person.setDept(dept);
        }
        // The target is always the logged-in user's id, whatever id the body holds.
        this.personService.updateCurrentPerson(context.currentLoginUserId(),person);
        return ResponseResult.success();
    }

    /**
     * 根据id查询人员
     * @param id
     * @return
     */
    @GetMapping("/{id}")
    public ResponseResult<Person> findByPK(HttpServletRequest request,@PathVariable("id") Long id){
        Validate.notNull(id, "ID参数为空");
        Person person = this.personService.findOneCoverOrgAndDeptById(id);
        // Each role's org link and the org's parent and roles are cleared on the loaded entity, so
        // the response carries the person's own org without its parent or role lists.
        if (person.getRoles().size() > 0){
             person.getRoles().forEach(o->o.setOrg(null));
        }
        if( person.getOrg() != null){
            person.getOrg().setParent(null);
            person.getOrg().setRoles(Lists.newArrayList());
        }
        return ResponseResult.success(person);
    }

    /**
     * 禁用状态
     * @return
     */
    @PutMapping("/{id}/disabled")
    public ResponseResult disabled(@PathVariable("id") Long id){
        Validate.notNull(id, "ID参数为空");
        this.personService.disabled(id);
        return ResponseResult.success();
    }

    /**
     * 启用状态
     * @param id
     * @return
     */
    @PutMapping("/{id}/endabled")
    public ResponseResult enabled(@PathVariable("id") Long id){
        Validate.notNull(id, "ID参数为空");
        this.personService.enabled(id);
        return ResponseResult.success();
    }

    /**
     * 查询当前用户信息
     * @param context
     * @return
     */
    @GetMapping("/current/person")
    public ResponseResult<PersonDto> currentPerson(LoginAccountContext context){
        // Unlike findByPK, the detail comes back already shaped as a PersonDto from the service.
        PersonDto dto = this.personService.findPersonDetailById(context.currentLoginUserId());
        return ResponseResult.success(dto);
    }

    /**
     * 为当前员工分配角色
     * @param id
     * @param person
     * @return
     */
    @PutMapping(value = "/{id}/roles",consumes = "application/json;charset=UTF-8")
    public ResponseResult personDistributionRole(@PathVariable("id") Long id, @RequestBody Person person){
         Validate.notNull(id, "ID参数为空");
         Validate.notNull(person, "员工不能为空");
         // A null or empty role list is rejected; only the roles from the body are passed on,
         // paired with the path id.
         Validate.notEmpty(person.getRoles(), "角色不能为空");
         this.personService.personDistributionRole(id,person.getRoles());
        return ResponseResult.success();
    }

    /**
     * 查询当前登录人所属org下的员工
     * @param context
     * @return
     */
    @GetMapping(value = "/org/person")
    public ResponseResult<List<Person>> listPersonsToOrgById(LoginAccountContext context){
        // The logged-in user's id is passed, not an org id; the service works out the org from it.
        List<Person> data = this.personService.listPersonsToOrgById(context.currentLoginUserId());
        return ResponseResult.success(data);
    }

    /**
     * 查询当前dept下的员工
     * @param deptId
     * @return
     */
    @GetMapping(value = "/{deptId}/person")
    public ResponseResult<List<Person>> listPersonsToDeptById(@PathVariable("deptId") Long deptId){
        List<Person> data = this.personService.listPersonsToDeptById(deptId);
        return ResponseResult.success(data);
    }

    /**
     * 重置密码
     * @param context
     * @param userName
     * @return
     */
    @PostMapping("/rest/pwd")
    public ResponseResult resetPwd(LoginAccountContext context, String userName){
        // userName is bound from a request parameter; a missing parameter fails here, while the
        // caller's own id comes from the login context.
        Validate.notNull(userName, "账号名称不能为空");
        this.personService.resetPwd(context.currentLoginUserId(),userName);
        return ResponseResult.success();
    }
}
