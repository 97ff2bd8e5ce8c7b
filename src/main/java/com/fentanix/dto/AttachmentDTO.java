package com.fentanix.dto;

import com.fentanix.domain.Attachment;

import java.util.List;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * The attachments that come with a business record.
 */
@Setter
@Getter
@NoArgsConstructor
public class AttachmentDTO {

	/**
	 * Null until set; the attachments are carried as full entities.
	 */
	private List<Attachment> attachments;
}
