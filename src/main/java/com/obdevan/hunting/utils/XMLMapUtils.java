/*
 * Reads an XML asset of cities and builds a map from each city name to its polygons. parse opens
 * the asset. processDocument walks the pull-parser events to collect the raw polygon strings for
 * each name. generatePolygons then turns each string into a PolygonD of lon/lat points through
 * parsePolygon. parse closes the reader whether or not parsing succeeds.
 */
package com.obdevan.hunting.utils;

import android.content.Context;
import android.content.res.AssetManager;

import com.obdevan.hunting.geometry.PointD;
import com.obdevan.hunting.geometry.PolygonD;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class XMLMapUtils {
  
	Context mContext;
  public XMLMapUtils(Context ctx) {
      this.mContext = ctx;
  }

  public HashMap<String,List<PolygonD>> parse(String assetPath) throws XmlPullParserException, IOException {
      XmlPullParserFactory factory = XmlPullParserFactory.newInstance(System.getProperty(XmlPullParserFactory.PROPERTY_NAME), null);
      factory.setNamespaceAware(true);
      XmlPullParser xpp = factory.newPullParser();
      Reader reader = getReaderFromAssetsXML(assetPath);
      try {
          xpp.setInput(reader);

          HashMap<String, List<String>> map = processDocument(xpp);
          return generatePolygons(map);
      } finally {
          reader.close();
      }
  }
	
  /**
   * Text and document events have no name, so a null name matches no tag instead of throwing.
   */
  private static boolean equalsOrNull(String cmp, String other) {
      if (cmp == null) {
          return false;
      }
      return cmp.equalsIgnoreCase(other);
  }
  
  private Reader getReaderFromAssetsXML(String assetPath) throws IOException {
	   AssetManager am = mContext.getAssets();
	   
      return new InputStreamReader(am.open(assetPath));
  }
	
  private static HashMap<String,List<PolygonD>> generatePolygons(HashMap<String,List<String>> map) {
      HashMap<String, List<PolygonD>> ret = new HashMap<String, List<PolygonD>>();

      for (String city : map.keySet()) {
          List<String> polygons = map.get(city);
          List<PolygonD> cityPolygons = new ArrayList<PolygonD>();

          for (String str : polygons) {
              cityPolygons.add(parsePolygon(str));
          }
          
          ret.put(city, cityPolygons);
      }

      return ret;
  }

  private static HashMap<String,List<String>> processDocument(XmlPullParser xpp) throws XmlPullParserException, IOException {
      // curStr carries over between cities, so a city without its own name element is stored under
      // the previous city's name. The name may come before or after the polys, because the entry
      // is only written at the closing city tag.
      String curStr = "";
      List<String> curPoly = null;
      
      HashMap<String, List<String>> ret = new HashMap<String, List<String>>();
      
      int eventType = xpp.getEventType();
      do {
        
          String name = xpp.getName();

          if(eventType == XmlPullParser.START_TAG) {            
  			
              if (equalsOrNull(name, "city")) {
                  curPoly = new ArrayList<String>();
              } else if (equalsOrNull(name, "poly")) {
                  String polygonStr = xpp.nextText();
                  if (curPoly == null) {
                      // A poly before the first city ends the walk with a null result.
                      return null;
                  }
                  curPoly.add(polygonStr);
              } else if (equalsOrNull(name, "name")) {
                  curStr = xpp.nextText();
              }
          } else if(eventType == XmlPullParser.END_TAG) {
              if (equalsOrNull(name, "city")) {
                  // A repeated city name replaces the earlier entry in the map.
                  ret.put(curStr, curPoly);
              }
          }

          // After nextText the parser sits on that element's end tag, so next() moves past it.
          eventType = xpp.next();
      } while (eventType != XmlPullParser.END_DOCUMENT);

      return ret;
  }	

  private static PolygonD parsePolygon(String aPoly) {
      // Points are space-separated "lon,lat" pairs, so "8.5,47.3 9.1,48.0" yields two points.
      String[] points = aPoly.split(" ");
      int l = points.length;
      List<PointD> ret = new ArrayList<PointD>();

      for (int i = 0; i < l; i++) {
          String pt = points[i];
          String[] coords = pt.split(",");

          if (coords == null || coords.length != 2) {
              // Tokens that don't split into exactly two parts are skipped, such as the empty ones
              // from double spaces or "1,2,3". Non-numeric parts still make parseDouble throw.
              continue;
          }

          double lon = Double.parseDouble(coords[0]);
          double lat = Double.parseDouble(coords[1]);
          ret.add(new PointD(lon, lat));
      }

      return new PolygonD(ret);
  }	
}
