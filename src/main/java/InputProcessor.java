import java.awt.Color;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Vector;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class InputProcessor extends DefaultHandler   {

public InputProcessor(File xmlFile) throws IOException {
	// Created before parsing, so getPopUpData never returns null, even when a failure leaves the
	// data partly filled.
	popUpData = new PopUpData ();

	//Create a stream to read the file
	FileReader input = new FileReader(xmlFile);

	//Start parsing the file
	//Create a factory for SAXParser objects
	SAXParserFactory factory = SAXParserFactory.newInstance();
	SAXParser parser;
	try {
		//Do not resolve external entities
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		//Use the factory to create a parser
		parser = factory.newSAXParser();
		//Calls the methods defined in this class for various XML events
		parser.parse(xmlFile, this);
	}
	catch(Throwable t) { result = (t.getMessage() != null) ? t.getMessage() : t.toString();
	input.close();
	return; }


	//Close the input stream
	input.close();
	}

/**
 * Null after a complete parse; otherwise it holds the message of whatever stopped the parse, or
 * its name when it has no message.
 */
public String getResult()     { return result; }
public PopUpData getPopUpData()     { return popUpData; }

/**
 * *******************************
 * This method is called when the parser encounters an opening tag
 * *****************************
 */
public void startElement( String namespaceURL, String localName
			, String qName, Attributes atts) throws SAXException {

    // Reset create lists of built object components
     if(qName.equalsIgnoreCase("outerpoints") ||
	qName.equalsIgnoreCase("parentfold") ||
	qName.equalsIgnoreCase("line"))   points = new Vector<>();



    // attribute rich elements
    // store "attribute" values from elements
     if(qName.equalsIgnoreCase("mainpage")){
	// Attributes are read by position, not by name: the first is the left base color and the
	// second the right. A non-integer value throws NumberFormatException.
	String tempColor = atts.getValue(0);
	Integer integer = new Integer(tempColor);
	popUpData.setLeftBaseColor(integer);
	tempColor = atts.getValue(1);
	integer = new Integer(tempColor);
	popUpData.setRightBaseColor(integer);
     }

     else if(qName.equalsIgnoreCase("structure")){
	String tempColor = atts.getValue(0);
	Integer integer = new Integer(tempColor);
	popUpData.addStructType(integer);
     }

     else if(qName.equalsIgnoreCase("line")){
	String tempColor = atts.getValue(0);
	Integer integer = new Integer(tempColor);
	popUpData.addLineThickness(integer);
     }

    // initialize state machine
    currentState = NO_STATE;
    //************** Find nested text items
    //**************
    if (qName.equalsIgnoreCase("x")) currentState = X_STATE;
    else if (qName.equalsIgnoreCase("y")) currentState = Y_STATE;
    else if (qName.equalsIgnoreCase("z")) currentState = Z_STATE;
    else if (qName.equalsIgnoreCase("color")) currentState = COLOR_STATE;
    else if (qName.equalsIgnoreCase("page")) currentState = PAGE_STATE;
}


/**
 * *******************************
 * This method is called when the parser encounters text
 *********************************
 */
public void characters(char[] ch, int start, int length) throws SAXException {

	String sText = new String( ch, start, length );

	// Each value tag takes only the first text chunk after it, then the state returns to NO_STATE,
	// so whitespace between elements is dropped.
	if(currentState == NO_STATE) return;

	switch (currentState) {

	   case Y_STATE: yValue = new Double(sText).doubleValue();
		currentState = NO_STATE;
		break;

	   case Z_STATE: zValue = new Double(sText).doubleValue();
		currentState = NO_STATE;
		break;

	   case X_STATE: xValue = new Double(sText).doubleValue();
		currentState = NO_STATE;
		break;

	   case COLOR_STATE: { Integer integer = new Integer(sText);
			       // The integer is packed RGB with full alpha; for example, 16711680 gives red
			       // 255, green 0, blue 0.
			       color = new Color(integer.intValue());
			       currentState = NO_STATE;
		break;
		}

	   case PAGE_STATE: page = new Integer(sText);
		currentState = NO_STATE;
		break;

	   default:  throw new SAXException(
		   "invalid state: " + currentState + "\n with input: " + sText);

	}//end of switch

}

/**
 * *******************************
 * This method is called when the parser encounters the close tag
 * *****************************
 */
public void endElement(String namespaceURL, String localName, String qName)
    throws SAXException {

    //*************** Add a Point to a list of points
    //***************

	if( qName.equalsIgnoreCase("point") ){
	    // Coordinates reset to 0 after each point, so a point that lacks a coordinate gets 0
	    // rather than the previous point's value.
	    Point3d outPt = new Point3d(xValue,yValue,zValue);
	    points.add(outPt);
		zValue=0.;
		yValue=0.;
		xValue=0.;
	}

    //********** Add the color of a plane or tab
    //********** during {</lefttab>, </righttab>, </leftplane>, or </rightplane>}
     else if (qName.equalsIgnoreCase("leftplane")) { popUpData.addStructLeftPlane(color);   }

    else if (qName.equalsIgnoreCase("rightplane")){  popUpData.addStructRightPlane(color); }

    else if (qName.equalsIgnoreCase("lefttab"))   {  popUpData.addStructLeftTab(color);    }

    else if (qName.equalsIgnoreCase("righttab"))  {  popUpData.addStructRightTab(color);   }


    //********* add a struct's outer points, or its parentFold and page
    //*********
	else if (qName.equalsIgnoreCase("outerpoints")) { popUpData.addStructPoints(points);      }

	else if (qName.equalsIgnoreCase("parentfold")) { popUpData.addStructParentFold(points);
							 popUpData.addStructPage(page); }


    //********** store a line's color, page and points
    //**********   at the end of a line
     if(qName.equalsIgnoreCase("line")) {
					 // color and page hold the last values parsed, so a line with no color or page
					 // tag of its own takes those of an earlier element.
					 popUpData.addLineColor(color);
					 popUpData.addLinePage(page);
					 popUpData.addLinePoints(points);    }

}

private String result;
private PopUpData  popUpData;

static final int NO_STATE = 0;
static final int X_STATE = 1;
static final int Y_STATE = 2;
static final int Z_STATE = 3;
static final int COLOR_STATE = 4;
static final int PAGE_STATE = 5;
int currentState = NO_STATE;

double xValue = 0.00;
double yValue = 0.00;
double zValue = 0.00;
Integer thickness = new Integer(0);
Color color = new Color(0);
Integer page = new Integer(0);
/**
 * A new Vector replaces this at each outerpoints, parentfold or line start, so lists already
 * passed to popUpData are not cleared.
 */
Vector<Point3d> points = new Vector<>();

}
