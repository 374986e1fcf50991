/*
 * JAXB bean holding the number in ContexteBAM's ASSURE element.
 */
package siram.bam.ctxbam.v2;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@XmlAccessorType(XmlAccessType.FIELD)
public class NIR {

	private String num;
}
