/*
 * Turns exceptions from calls to the INS web service into ErreurResult values holding an error
 * code, a message, a detail code and a detail label or message. Each static handler takes one
 * exception type and builds its result on its own, sharing only the fallback code INS_CLIENT_001.
 * SOAP faults are read from their fault detail XML, and transport failures are split into timeouts
 * and other errors.
 */
package com.raltafen.clm.ins;

import com.raltafen.clm.cnam.core.CNAMCoreException;
import com.raltafen.clm.cnam.core.CNAMException;
import com.raltafen.clm.ins.model.ErreurResult;
import com.raltafen.clm.security.CLMSecurityException;

import fr.ixneria.webservice.Erreur;

import jakarta.xml.soap.Detail;
import jakarta.xml.ws.WebServiceException;
import jakarta.xml.ws.soap.SOAPFaultException;

import java.net.SocketTimeoutException;

import lombok.extern.log4j.Log4j2;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.exception.ExceptionUtils;
import org.apache.cxf.binding.soap.SoapFault;

@Log4j2
public class ExceptionHandler {

   /**
    * Fallback code, used when no specific code can be derived.
    */
   private static final String INS_CLIENT_001 = "INS_CLIENT_001";

   public static ErreurResult handleCnamException(CNAMException e) {
      var erreurResult = new ErreurResult(e.getErrorCode(), e.getMessage(), e.getDetailCode(), e.getDetailLabel());
      // A code equal to the message carries no information, so code "X" with message "X" becomes
      // INS_CLIENT_001.
      if (StringUtils.isBlank(e.getErrorCode()) || e.getErrorCode().equals(e.getMessage())) {
         erreurResult.setErreurCode(INS_CLIENT_001);
      }
      var cause = e.getCause();
      if (cause != null) {
         if (e.getMessage() == null && cause.getMessage() != null) {
            erreurResult.setErreurMessage(cause.getMessage());
         }
         // A CLMSecurityException's code replaces only the fallback code, so a real code from the
         // CNAMException is kept.
         if (erreurResult.getErreurCode().equals(INS_CLIENT_001) && cause instanceof CLMSecurityException sce
               && sce.getCode() != null) {
            erreurResult.setErreurCode(sce.getCode());
         }
      }
      return erreurResult;
   }

   public static ErreurResult handleErreur(Erreur erreur, String code) {
      return new ErreurResult(code, erreur.getMessage(), erreur.getFaultInfo().getCode(), erreur.getFaultInfo().getValue());
   }

   public static ErreurResult handleSoapFaultException(SOAPFaultException e, String code) {
      String detailCode = null;
      String detailSeverite = null;
      String detailMessage = null;
      // Pour les retours d'erreur classique de WS de l'INS
      if (e.getCause() instanceof SoapFault cause) {
         // When present, the local part of the SOAP subcode replaces the caller's code.
         if (cause.getSubCode() != null) {
            code = cause.getSubCode().getLocalPart();
         }
         if (cause.getDetail() != null) {
            try {
               // Takes the first node of the fault detail, descending one level if it has
               // children, then reads its code and severite attributes and its text. Any failure
               // here is caught and ignored, leaving the later fields null. Severity is only
               // logged.
               var importantErrorNode = ((Detail) cause.getDetail()).getFirstChild();
               if (importantErrorNode.hasChildNodes()) {
                  importantErrorNode = importantErrorNode.getFirstChild();
               }
               detailCode = importantErrorNode.getAttributes().getNamedItem("code").getNodeValue();
               detailSeverite = importantErrorNode.getAttributes().getNamedItem("severite").getNodeValue();
               detailMessage = importantErrorNode.getTextContent();

               log.error(code + " - " + detailCode + " - " + detailSeverite + " - " + detailMessage);
            } catch (Exception ignored) {
            }
         }
      } else if (e.getCause() != null) {
         detailMessage = e.getCause().getMessage();
      }
      return new ErreurResult(code, e.getMessage(), detailCode, detailMessage);
   }

   public static ErreurResult handleWebServiceException(WebServiceException e, String url) {
      var erreurResult = new ErreurResult();
      // A timeout is recognised only as the cause's cause and maps to CNAM_CORE_TIMEOUT with the
      // url.
      if (e.getCause() != null && e.getCause().getCause() instanceof SocketTimeoutException) {
         var ex = new CNAMCoreException("CNAM_CORE_TIMEOUT", url);
         erreurResult.setErreurMessage(ex.getMessage());
         erreurResult.setErreurCode(ex.getErrorCode());
      } else {
         // Other failures report the root cause's message, or the exception's own message when no
         // root is returned.
         var root = ExceptionUtils.getRootCause(e);
         var message = root != null ? root.getMessage() : e.getMessage();
         var ex = new INSException(INS_CLIENT_001, message);
         erreurResult.setErreurMessage(ex.getMessage());
         erreurResult.setErreurCode(ex.getErrorCode());
      }
      return erreurResult;
   }
}
