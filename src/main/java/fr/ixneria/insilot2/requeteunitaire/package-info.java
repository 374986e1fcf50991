/**
 * Binds this package's XML types to their own namespace with namespace-qualified local elements,
 * and converts every String field through StringAdapter when reading or writing XML.
 */
@XmlSchema(namespace = "http://www.ixneria.fr/INSiLot2/RequeteUnitaire", elementFormDefault = XmlNsForm.QUALIFIED)
@XmlJavaTypeAdapters(@XmlJavaTypeAdapter(value = StringAdapter.class, type = String.class))
package fr.ixneria.insilot2.requeteunitaire;

import com.raltafen.clm.cnam.core.adapter.StringAdapter;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapters;
