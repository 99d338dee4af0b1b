/*
 * Holds four protocol header values: envelope id, size, version id and type id. Size is kept as an
 * Integer, but its getter and setter use int.
 */
package com.taobao.wireless.amp.im.api.model;

public class AMPProtocolHead {
	private Long envelopeId;
	private Integer size;
	private Long versionId;
	private Long typeId;

	public Long getEnvelopeId() {
		return envelopeId;
	}

	public void setEnvelopeId(Long envelopeId) {
		this.envelopeId = envelopeId;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public Long getVersionId() {
		return versionId;
	}

	public void setVersionId(Long versionId) {
		this.versionId = versionId;
	}

	public Long getTypeId() {
		return typeId;
	}

	public void setTypeId(Long typeId) {
		this.typeId = typeId;
	}

}
