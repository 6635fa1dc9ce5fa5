/*
 * Parses a semicolon-separated stream, decoded as ISO-8859-1, into HuntingDataRow objects after
 * skipping the header line. A quoted remark is cut off each line first. The number of remaining
 * columns then decides which tokens become start date, end date and remarks. Each row gets its
 * date flag and interval text from Utils before it is collected.
 */
package com.obdevan.hunting.utils;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class ReadCSV {
	
	private InputStream is;
	
	
	public ReadCSV(InputStream is) {
		super();
		this.is = is;
	}


	public ArrayList<HuntingDataRow> read() throws IOException {
		String line;
		ArrayList<HuntingDataRow> result = new ArrayList<HuntingDataRow>();
		BufferedReader reader = new BufferedReader(new InputStreamReader(is, "8859_1"));
		// Erste Zeile ignorieren
		reader.readLine();
		while ((line = reader.readLine()) != null) {
			try {
				// Bemerkung in Anfuehrungszeichen vom Rest der Zeile trennen
				String[] splittedColums = line.split("\"");

				// Zwei oder drei Abschnitte: der zweite ist die Bemerkung
				int n = 0;
				String remarks = null;
				// Splitting a;b;c;d;5;e;"note" on quotes gives two parts, or three when text
				// follows the closing quote; the middle part becomes the remark and only the part
				// before it is tokenised. Here that part is a;b;c;d;5;e; which splits into 6
				// tokens, because the trailing empty token is dropped.
				if (splittedColums != null && (splittedColums.length == 3 || splittedColums.length == 2)) {
					remarks = splittedColums[1];
					line = splittedColums[0];
				}
				String[] Tokens = line.split(";");
				// An empty first column ends the whole read and returns the rows gathered so far;
				// it does not merely skip the line.
				if (Tokens == null || Tokens.length <= 0 || Tokens[0] == null || Tokens[0].equalsIgnoreCase("")) {
					return result;
				}
				// Short rows are only logged here; reading a missing column below throws, and the
				// catch drops the row.
				if (Tokens.length < 5)
					for (int i = 0; i < Tokens.length; i++) {
						Log.e("Tokens[" + i + "]", Tokens[i]);
					}
				String sstate = Tokens[n++];
				String sGame = Tokens[n++];
				String sClass = Tokens[n++];
				// Column 3 is skipped and column 4 becomes the symbol id, or 0 if it is not
				// numeric; gameId is always passed as 0.
				n++;
				String stamp = Tokens[n++];
				int nArtendID = 0;
				try {
					nArtendID = Integer.parseInt(stamp);
				} catch (NumberFormatException e) {
				}
				String strStartDate = null;
				String strEndDate = null;
				// Without a quoted remark, the column count decides the dates. Six columns give a
				// start date only. Seven give a start and end date, or a "ganz" period plus a
				// remark. Eight give start, end and remark, and nine give start and end with the
				// rest ignored. Any other count leaves both dates null.
				if (remarks == null) {
					switch (Tokens.length) {
					case 6:
						strStartDate = Tokens[n++];
						break;
					case 7:
						/*
						 * Zeitraum "ganz..." in einer Spalte, die letzte Spalte ist die Bemerkung
						 */
						if(Tokens[5] != null && Tokens[5].startsWith("ganz")) {
							strStartDate = Tokens[n++];
							remarks = Tokens[6];
						} else {
							strStartDate = Tokens[n++];
							strEndDate = Tokens[n++];							
						}
						break;
					case 9:
						strStartDate = Tokens[n++];
						strEndDate = Tokens[n++];
						break;
					case 8:
						strStartDate = Tokens[n++];
						strEndDate = Tokens[n++];
						remarks = Tokens[n++];
						break;
					}
				} else {
					// With a quoted remark, only 6 or 7 columns yield dates.
					switch (Tokens.length) {
					case 6:

						strStartDate = Tokens[n++];
						break;
					case 7:
						/*
						 * Zeitraum "ganz..." in einer Spalte
						 */
						if(Tokens[5] != null && Tokens[5].startsWith("ganz")) {
							strStartDate = Tokens[n++];
						} else {
							strStartDate = Tokens[n++];
							strEndDate = Tokens[n++];							
						}
						break;
					}
				}
				HuntingDataRow rd = new HuntingDataRow(sstate, sGame,
						sClass, 0, nArtendID, strStartDate, strEndDate,
						remarks, "");
				// Both derived values are computed from the fully built row, so they must follow
				// construction.
				rd.setDatesOK(Utils.isHuntingDatesOK(rd));
				rd.setDateIntervalStr(Utils.getDateIntervalStr(rd));
				result.add(rd);
			} catch (ArrayIndexOutOfBoundsException e) {
				// Only an index error is caught for each line, so a malformed row is dropped while
				// reading continues.
				Log.e("ReadCSV ERROR", e.getMessage() == null ? "SD Card failed" : e.getMessage());

			}
		}
		return result;
	}
}
