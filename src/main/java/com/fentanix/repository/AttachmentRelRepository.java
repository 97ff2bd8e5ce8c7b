/*
 * Spring Data repository for the links between attachments and business rows.
 */
package com.fentanix.repository;

import com.fentanix.core.data.jpa.CustomJpaRepository;
import com.fentanix.domain.AttachmentRel;

public interface AttachmentRelRepository extends CustomJpaRepository<AttachmentRel, Long> {
}
