/**
 * Places this package's XML types in their namespace with qualified local elements, and passes
 * every String field through StringAdapter during XML binding.
 */
@XmlSchema(namespace = "http://www.ixneria.fr/INSiRecVit", elementFormDefault = XmlNsForm.QUALIFIED)
@XmlJavaTypeAdapters(@XmlJavaTypeAdapter(value = StringAdapter.class, type = String.class))
package fr.ixneria.insirecvit;

import com.raltafen.clm.cnam.core.adapter.StringAdapter;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapters;
