/*
 * Maintains organisations together with their bank records and attachment links. addOrg and
 * updateOrg both enforce a unique credit code and resolve the parent's name from its id. Each then
 * writes the organisation, hands its bank list to BankInfoService and, when attachments are
 * supplied, links them to the organisation's id and busType through AttachmentService. The
 * organisation is saved first because the bank rows and attachment links are keyed by its id.
 * removeOrg deletes bank rows before the organisation, and enabled and disabled only flip the
 * status. The finders delegate to repository queries or to a search on the persons association.
 */
package com.fentanix.org.service;

import com.fentanix.core.data.LinkType;
import com.fentanix.core.exception.ServiceException;
import com.fentanix.core.service.BaseDomainService;
import com.fentanix.core.service.GeneralService;
import com.fentanix.data.util.SpecificationUtil;
import com.fentanix.domain.AttachmentRel;
import com.fentanix.dto.AttachmentDTO;
import com.fentanix.org.domain.Org;
import com.fentanix.org.domain.Person;
import com.fentanix.org.repository.OrgRepository;
import com.fentanix.service.AttachmentService;
import com.google.common.collect.Maps;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.Validate;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * @描述 单位管理
 */
@Service
@Transactional
public class OrgService extends BaseDomainService<Org, Long> implements GeneralService<Org, Long> {

    @Resource
    private OrgRepository orgRepository;

    @Resource
    private PersonService personService;

    @Resource
    private AttachmentService attachmentService;

    @Resource
    private BankInfoService bankInfoService;

    @Override
    public OrgRepository getRepository() {
        return orgRepository;
    }

    @Override
    public Specification<Org> buildSpecification(Class<Org> classz, Map<String, Object> searchParams, LinkType type) {
        return SpecificationUtil.buildSpecification(classz, searchParams, type);
    }

    public Org addOrg(Long loginUserId, Org org, AttachmentDTO attachmentDTO) {
        // Only null is rejected, so an empty name or credit code passes.
        Validate.notNull(org.getName(), "单位名称不能为空");
        Validate.notNull(org.getCreditCode(), "统一社会信用代码不能为空");

        Map<String, Object> map = new HashMap<>();
        map.put("EQ_creditCode", org.getCreditCode());
        // Any stored organisation with the same credit code blocks creation.
        Org found = findOne(map);
        if (found != null) {
            throw new ServiceException(MessageFormat.format("统一社会信用代码[{0}]已经存在，请更换！", org.getCreditCode()));
        }

        // The creator's organisation becomes the new one's inOrgId. An unknown login id fails
        // here, before anything is written.
        Person person = personService.findByPK(loginUserId);
        if (person == null) {
            throw new ServiceException("获取当前登录用户失败");
        }

        // 添加单位
        org.setId(null);
        // The id is cleared just above so a caller-supplied id is not carried into add. New
        // organisations start with status true.
        org.setStatus(true);
        org.setInOrgId(person.getOrgId());
        // parentName is filled from the stored parent, which replaces any name the caller sent. A
        // parent id that matches nothing aborts before add.
        if (org.getParentId() != null) {
            Org parentOrg = findByPK(org.getParentId());
            if (parentOrg == null) {
                throw new ServiceException("ID为[" + org.getParentId() + "]的数据不存在");
            }
            org.setParentName(parentOrg.getName());
        }
        // The bank and attachment steps below read org.getId() after add, so they depend on the id
        // add leaves on org.
        add(org);

        // 添加银行信息
        if (CollectionUtils.isNotEmpty(org.getBanks())) {
            // Each bank row is pointed at the new organisation before the batch insert.
            org.getBanks().forEach(bankInfo -> {
                bankInfo.setOrgId(org.getId());
            });
            bankInfoService.batchAdd(org.getBanks());
        }

        // 处理附件
        if (attachmentDTO != null && CollectionUtils.isNotEmpty(attachmentDTO.getAttachments())) {
            // The link uses the organisation's id and busType as its business key. Without
            // attachments, no link is made.
            AttachmentRel attachmentRel = new AttachmentRel();
            attachmentRel.setBusId(org.getId());
            attachmentRel.setBusType(org.getBusType());
            attachmentService.saveAttachmentAndRel(attachmentDTO.getAttachments(), attachmentRel);
        }

        return org;
    }

    public void updateOrg(Org org, AttachmentDTO attachmentDTO) {
        Validate.notNull(org.getName(), "单位名称不能为空");
        Validate.notNull(org.getCreditCode(), "统一社会信用代码不能为空");

        // org.getId() must identify a stored organisation. The incoming object serves only as a
        // source of field values.
        Org exists = findByPK(org.getId());
        if (exists == null) {
            throw new ServiceException(MessageFormat.format("ID为[{0}]的数据不存在", org.getId()));
        }

        // 判断统一社会信用代码是否重复
        Map<String, Object> searchParams = Maps.newHashMap();
        searchParams.put("EQ_creditCode", org.getCreditCode());
        List<Org> list = findAll(searchParams, null);
        if (CollectionUtils.isNotEmpty(list)) {
            // The organisation's own row is ignored, so keeping the same credit code is allowed.
            // For example, updating org 4 with a code held by orgs 4 and 9 counts 1 and fails.
            long count = list.stream().filter(other -> !other.getId().equals(org.getId())).count();
            if (count > 0) {
                throw new ServiceException(MessageFormat.format("统一社会信用代码[{0}]已经存在，请更换！", org.getCreditCode()));
            }
        }

        // 修改单位
        exists.setName(org.getName());
        // Only the fields copied here change. Status and inOrgId on the stored row are not taken
        // from the input.
        exists.setCode(org.getCode());
        exists.setCreditCode(org.getCreditCode());
        exists.setLinkMan(org.getLinkMan());
        exists.setLinkTel(org.getLinkTel());
        exists.setEntNature(org.getEntNature());
        exists.setBusScope(org.getBusScope());
        exists.setFax(org.getFax());
        exists.setStateCode(org.getStateCode());
        exists.setCityCode(org.getCityCode());
        exists.setAreaCode(org.getAreaCode());
        exists.setAddress(org.getAddress());
        exists.setRemark(org.getRemark());
        exists.setCustOrg(org.getCustOrg());
        exists.setUseOrg(org.getUseOrg());
        exists.setLegalPerson(org.getLegalPerson());
        exists.setFoundedDate(org.getFoundedDate());
        exists.setRegisteredCapital(org.getRegisteredCapital());

        // A null parentId leaves the stored parentId and parentName unchanged.
        if (org.getParentId() != null) {
            // An organisation may not be its own parent, so id 4 with parentId 4 is refused.
            if (org.getParentId().equals(exists.getId())) {
                throw new ServiceException("上级单位不能与当前单位相同");
            }

            Org parentOrg = findByPK(org.getParentId());
            if (parentOrg == null) {
                throw new ServiceException("ID为[" + org.getParentId() + "]的数据不存在");
            }
            exists.setParentId(org.getParentId());
            exists.setParentName(parentOrg.getName());
        }

        // The organisation is saved before its bank rows are rewritten.
        edit(exists);

        // 修改银行信息
        if (exists.getBanks().size() > 0)
            bankInfoService.batchRemove(exists.getBanks());
        // Bank rows are replaced, not merged. Every stored row is removed just above and the
        // incoming list is inserted fresh, so a null or empty list leaves the organisation with no
        // bank rows.
        if (CollectionUtils.isNotEmpty(org.getBanks())) {
            org.getBanks().forEach(bankInfo -> {
                bankInfo.setOrgId(exists.getId());
            });
            bankInfoService.batchAdd(org.getBanks());
        }

        // 处理附件
        if (attachmentDTO != null && CollectionUtils.isNotEmpty(attachmentDTO.getAttachments())) {
            // Attachments are only added here, and links saved earlier are not removed by this
            // method.
            AttachmentRel attachmentRel = new AttachmentRel();
            attachmentRel.setBusId(org.getId());
            attachmentRel.setBusType(org.getBusType());
            attachmentService.saveAttachmentAndRel(attachmentDTO.getAttachments(), attachmentRel);
        }

    }

    /**
     * Bank rows are deleted before the organisation row. Attachment links are not touched here.
     */
    public void removeOrg(Long id) {
        Org exists = findByPK(id);
        if (exists == null) {
            throw new ServiceException(MessageFormat.format("ID为[{0}]的数据不存在", id));
        }

        // 删除银行信息
        if (exists.getBanks().size() > 0)
            bankInfoService.batchRemove(exists.getBanks());

        // 删除数据
        remove(id);
    }

    /**
     * Disabling only sets status to false and saves. The returned object is the stored row with
     * that change applied.
     */
    @Transactional
    public Org disabled(long orgId) {
        Org exists = findByPK(orgId);
        if (exists == null) {
            throw new ServiceException(MessageFormat.format("ID为[{0}]的数据不存在", orgId));
        }
        exists.setStatus(Boolean.FALSE);
        edit(exists);
        return exists;
    }

    /**
     * Mirrors disabled, setting status back to true. Calling it on an organisation that is already
     * enabled just saves it again.
     */
    @Transactional
    public Org enabled(long orgId) {
        Org exists = findByPK(orgId);
        if (exists == null) {
            throw new ServiceException(MessageFormat.format("ID为[{0}]的数据不存在", orgId));
        }
        exists.setStatus(Boolean.TRUE);
        edit(exists);
        return exists;
    }

    /**
     * Delegates to a repository query, which defines what is loaded along with the organisation.
     */
    public Org findUalById(long orgId) {
        return orgRepository.findUalById(orgId);
    }

    public Org findOrgAndParentById(long orgId) {
        return orgRepository.findOrgCoverParentById(orgId);
    }

    /**
     * The id list goes straight to the repository query without any check here.
     */
    public List<Org> findOrgAndParentByIds(List<Long> orgIds) {
        return orgRepository.findListCoverParentByIds(orgIds);
    }

    /**
     * Matches through the persons association, so each organisation that has a person with this id
     * is returned.
     */
    public List<Org> findOrgByEmployee(long personId) {
        Map<String, Object> searchParams = Maps.newHashMap();
        searchParams.put("EQ_persons.id", personId);
        return findAll(searchParams, null);
    }
}
