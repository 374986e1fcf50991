/*
 * Calls the static ExceptionHandler methods directly with hand-built exception chains and checks
 * the ErreurResult each one returns. The inputs are a CNAMException with a security cause, a
 * generated Erreur fault carrying its ErreurInfo, a SOAPFaultException wrapping a CXF SoapFault,
 * and a WebServiceException with nested timeouts. Each test builds its own input and shares no
 * state with the others.
 */
package com.raltafen.clm.ins;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.raltafen.clm.cnam.core.CNAMException;
import com.raltafen.clm.ins.model.ErreurResult;
import com.raltafen.clm.security.CLMSecurityException;

import fr.ixneria.webservice.Erreur;
import fr.ixneria.webservice.ErreurInfo;

import jakarta.xml.soap.Detail;
import jakarta.xml.soap.SOAPFault;
import jakarta.xml.ws.WebServiceException;
import jakarta.xml.ws.soap.SOAPFaultException;

import java.lang.reflect.Proxy;
import java.net.SocketTimeoutException;

import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.cxf.binding.soap.Soap11;
import org.apache.cxf.binding.soap.SoapFault;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * ExceptionHandler appelé comme le ferait un appelant.
 */
class ExceptionHandlerTest {

	@Test
	void cnamExceptionWithoutCodeTakesTheSecurityCauseCode() {
		// The CNAMException gets no code of its own, so the expected code "SEC_042" must come from
		// the CLMSecurityException cause, while the message stays the outer one.
		CNAMException e = new CNAMException("carte CPS bloquée");
		e.initCause(new CLMSecurityException("SEC_042", "code porteur bloqué"));
		ErreurResult result = ExceptionHandler.handleCnamException(e);
		assertEquals("SEC_042", result.getErreurCode());
		assertEquals("carte CPS bloquée", result.getErreurMessage());
	}

	@Test
	void erreurGivesItsFaultInfo() {
		ErreurInfo info = new ErreurInfo();
		info.setCode("ivir_001");
		info.setValue("Lot inconnu : 42");
		// The second argument becomes the result code, while the detail code and label are read
		// from the ErreurInfo.
		ErreurResult result = ExceptionHandler.handleErreur(new Erreur("Lot inconnu", info), "CODE");
		assertEquals("CODE", result.getErreurCode());
		assertEquals("ivir_001", result.getErreurDetailCode());
		assertEquals("Lot inconnu : 42", result.getErreurDetailLabel());
	}

	@Test
	void soapFaultGivesItsSubCodeAndDetail() throws Exception {
		// Builds the DOM tree detail > erreurs > erreur, whose code attribute and text are
		// expected back as the detail code and label.
		Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element detail = document.createElement("detail");
		Element erreurs = document.createElement("erreurs");
		Element erreur = document.createElement("erreur");
		erreur.setAttribute("code", "insi_203");
		erreur.setAttribute("severite", "bloquant");
		erreur.setTextContent("Traits incomplets");
		// appendChild returns the node it appended, so this one chain puts erreurs under detail
		// and erreur under erreurs.
		detail.appendChild(erreurs).appendChild(erreur);
		SoapFault cause = new SoapFault("Requête refusée", Soap11.getInstance().getSender());
		cause.setSubCode(new QName("urn:ins", "INSi_REFUS"));
		// setDetail takes an Element, so a dynamic proxy implementing jakarta.xml.soap.Detail
		// forwards every call to the DOM element built above.
		cause.setDetail((Element) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { Detail.class },
				(proxy, method, args) -> method.invoke(detail, args)));
		// This proxy answers only getFaultString and returns null for every other method, so the
		// sub code and detail checked below must come from the CXF cause set on the next lines.
		SOAPFault fault = (SOAPFault) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { SOAPFault.class },
				(proxy, method, args) -> "getFaultString".equals(method.getName()) ? "Requête refusée" : null);
		SOAPFaultException e = new SOAPFaultException(fault);
		e.initCause(cause);

		// The default code "INS_CLIENT_001" is expected to lose to the local part of the cause's
		// sub code, "INSi_REFUS".
		ErreurResult result = ExceptionHandler.handleSoapFaultException(e, "INS_CLIENT_001");
		assertEquals("INSi_REFUS", result.getErreurCode());
		assertEquals("insi_203", result.getErreurDetailCode());
		assertEquals("Traits incomplets", result.getErreurDetailLabel());
	}

	@Test
	void webServiceExceptionWithATimeoutTwoCausesDown() {
		// initCause returns the exception it is called on, so the chain is WebServiceException,
		// then SocketTimeoutException("invoking"), then SocketTimeoutException("Read timed out").
		WebServiceException e = new WebServiceException("Could not receive Message.",
				new SocketTimeoutException("invoking").initCause(new SocketTimeoutException("Read timed out")));
		ErreurResult result = ExceptionHandler.handleWebServiceException(e, "https://ins.example/ICIRService");
		assertEquals("CNAM_CORE_TIMEOUT", result.getErreurCode());
		// The second argument appears verbatim in the expected message, between "délai de" and "
		// ms".
		assertEquals("Le service n'a pas répondu dans le délai de https://ins.example/ICIRService ms", result.getErreurMessage());
	}
}
