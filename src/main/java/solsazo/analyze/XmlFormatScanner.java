/*
 * Checks whether a text string is well-formed XML by parsing it with a DOM parser, and reports the
 * outcome as one message string. Empty or null input, success, parser-setup failure and I/O
 * failure each return a fixed message, and the two failures are also passed to ExceptionWriter.
 */
package solsazo.analyze;

import component.ExceptionWriter;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class XmlFormatScanner implements FormatScanner{
	
	private static final String CHARSET_NAME = "UTF-8";
	

	XmlFormatScanner(){}
	
	
	@Override
	public String scan(String text) {
		if(text == null || text.isEmpty()){
			return "\u89e3\u6790\u5bfe\u8c61\u30c6\u30ad\u30b9\u30c8\u304c\u7a7a\u3067\u3059\uff0e";
		}else{
			try{
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				//外部エンティティと外部DTDを読み込まない
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				// If the parser implementation does not support one of these feature names,
				// setFeature throws ParserConfigurationException, which is handled by the first
				// catch.
				factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
				DocumentBuilder parser = factory.newDocumentBuilder();
				// The built document is discarded; only whether parsing throws decides the result.
				parser.parse(new ByteArrayInputStream(text.getBytes(CHARSET_NAME)));
				return "\u30a8\u30e9\u30fc\u306f\u307f\u3064\u304b\u308a\u307e\u305b\u3093\u3067\u3057\u305f\uff0e";
			}catch(ParserConfigurationException e){
				ExceptionWriter.append(e);
				return "\u30d1\u30fc\u30b5\u30fc\u751f\u6210\u306b\u5931\u6557\u3057\u307e\u3057\u305f\uff0e";
			}catch(IOException e){
				ExceptionWriter.append(e);
				return "\u89e3\u6790\u6642\u306b\u5165\u51fa\u529b\u30a8\u30e9\u30fc\u304c\u767a\u751f\u3057\u307e\u3057\u305f\uff0e";
			}catch(SAXException e){
				// Syntax errors are not logged; the parser's own description of the error is
				// returned instead.
				return e.getLocalizedMessage();
			}
		}
	}

}
