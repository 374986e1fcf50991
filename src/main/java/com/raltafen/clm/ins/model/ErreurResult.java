package com.raltafen.clm.ins.model;

/**
 * Plain holder for an error code, its message and an optional detailed code and label. No field is
 * validated; each stays null until its setter is called.
 */
public class ErreurResult {

	/**
	 * code erreur.
	 */
	private String erreurCode;


	/**
	 * liblé sur l'erreur.
	 */
	private String erreurMessage;


	/**
	 * code erreur détaillé.
	 */
	private String erreurDetailCode;


	/**
	 * libellé de l'erreur détaillé.
	 */
	private String erreurDetailLabel;

	public ErreurResult() {
	}

	public ErreurResult(String erreurCode, String erreurMessage, String erreurDetailCode, String erreurDetailLabel) {
		this.erreurCode = erreurCode;
		this.erreurMessage = erreurMessage;
		this.erreurDetailCode = erreurDetailCode;
		this.erreurDetailLabel = erreurDetailLabel;
	}

	/**
	 * @return {@link #erreurCode}
	 */
	public String getErreurCode() {
		return erreurCode;
	}

	/**
	 * @param erreurCode {@link #erreurCode}
	 */
	public void setErreurCode(String erreurCode) {
		this.erreurCode = erreurCode;
	}

	/**
	 * @return {@link #erreurMessage}
	 */
	public String getErreurMessage() {
		return erreurMessage;
	}

	/**
	 * @param erreurMessage {@link #erreurMessage}
	 */
	public void setErreurMessage(String erreurMessage) {
		this.erreurMessage = erreurMessage;
	}

	/**
	 * @return {@link #erreurDetailCode}
	 */
	public String getErreurDetailCode() {
		return erreurDetailCode;
	}

	/**
	 * @param erreurDetailCode {@link #erreurDetailCode}
	 */
	public void setErreurDetailCode(String erreurDetailCode) {
		this.erreurDetailCode = erreurDetailCode;
	}

	/**
	 * @return {@link #erreurDetailLabel}
	 */
	public String getErreurDetailLabel() {
		return erreurDetailLabel;
	}

	/**
	 * @param erreurDetailLabel {@link #erreurDetailLabel}
	 */
	public void setErreurDetailLabel(String erreurDetailLabel) {
		this.erreurDetailLabel = erreurDetailLabel;
	}

}
