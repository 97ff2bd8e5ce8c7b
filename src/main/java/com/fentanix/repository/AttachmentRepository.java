/*
 * Spring Data repository for attachment rows, on the shared custom base.
 */
package com.fentanix.repository;

import com.fentanix.core.data.jpa.CustomJpaRepository;
import com.fentanix.domain.Attachment;

public interface AttachmentRepository extends CustomJpaRepository<Attachment, Long> {
}
