/*
 * Stores attachments and links each one to a business row. saveAttachmentAndRel saves every
 * attachment through the base add, then writes one relation per attachment, copying busId and
 * busType from the given template. The class-level transaction makes the whole loop commit or roll
 * back together.
 */
package com.fentanix.service;

import com.fentanix.core.data.LinkType;
import com.fentanix.core.service.BaseDomainService;
import com.fentanix.core.service.GeneralService;
import com.fentanix.data.util.SpecificationUtil;
import com.fentanix.domain.Attachment;
import com.fentanix.domain.AttachmentRel;
import com.fentanix.repository.AttachmentRelRepository;
import com.fentanix.repository.AttachmentRepository;

import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.data.jpa.domain.Specification;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 附件服务
 */
@Service
@Transactional
public class AttachmentService extends BaseDomainService<Attachment, Long> implements GeneralService<Attachment, Long> {

    @Resource
    private AttachmentRepository attachmentRepository;

    @Resource
    private AttachmentRelRepository attachmentRelRepository;

    @Override
    public AttachmentRepository getRepository() {
        return attachmentRepository;
    }

    @Override
    public Specification<Attachment> buildSpecification(Class<Attachment> classz, Map<String, Object> searchParams, LinkType type) {
        return SpecificationUtil.buildSpecification(classz, searchParams, type);
    }

    /**
     * 保存附件，并为每个附件保存一条与业务数据(busId、busType)的关联
     */
    public void saveAttachmentAndRel(List<Attachment> attachments, AttachmentRel attachmentRel) {
        attachments.forEach(attachment -> {
            add(attachment);
            // A fresh relation per attachment, so the template passed in is only read and is not
            // saved itself.
            AttachmentRel rel = new AttachmentRel();
            rel.setBusId(attachmentRel.getBusId());
            rel.setBusType(attachmentRel.getBusType());
            // Read after add, so the link carries the id the attachment has once added; two
            // attachments give two links with the same busId and busType.
            rel.setAttachmentId(attachment.getId());
            attachmentRelRepository.save(rel);
        });
    }
}
