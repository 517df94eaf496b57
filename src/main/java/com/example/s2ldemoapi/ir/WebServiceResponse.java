package com.example.s2ldemoapi.ir;

/**
 * @brief
 * response of a web service request
 * 
 * holds the status line, the body and the Modus-* headers read by
 * HTTPClientWrapper.executeRequest
 * 
 */
public class WebServiceResponse {

	/**
	 * Stays 0 when no response arrived, so check it before reading the entity.
	 */
	private int status = 0;				/**< HTTP status code, 0 if no response */
	private String message = null;		/**< reason phrase of the status line */
	/**
	 * Stays null until a body is set.
	 */
	private byte[] entity = null;		/**< response body */
	private int chunkNumber = 0;		/**< Modus-Num-Chunks header */
	private String created = null;		/**< Modus-Created header */
	private int createdLength = 0;		/**< Modus-Created-Length header */

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public byte[] getEntity() {
		return entity;
	}

	public void setEntity(byte[] entity) {
		this.entity = entity;
	}

	public void setChunkNumber(int chunkNumber) {
		this.chunkNumber = chunkNumber;
	}

	public void setCreated(String created) {
		this.created = created;
	}

	public void setCreatedLength(int createdLength) {
		this.createdLength = createdLength;
	}

}
