/*
 * Jackson serializer that writes an XMLGregorianCalendar as a JSON string of its time of day only,
 * in HH:mm:ss form, dropping the date.
 */
package com.raltafen.clm.ins.model;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;
import java.text.SimpleDateFormat;

import javax.xml.datatype.XMLGregorianCalendar;

public class DelaiEstimeSerializer extends JsonSerializer<XMLGregorianCalendar> {
    @Override
    public void serialize(XMLGregorianCalendar xmlGregorianCalendar, JsonGenerator jsonGenerator, SerializerProvider serializerProvider) throws IOException {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        // The instant is formatted in the JVM default time zone, so a calendar carrying another
        // offset prints a shifted time.
        jsonGenerator.writeString(sdf.format(xmlGregorianCalendar.toGregorianCalendar().getTime()));
    }
}
