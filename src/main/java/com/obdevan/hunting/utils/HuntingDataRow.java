/*
 * Holds one row of hunting data: the region, game and class, two numeric ids, up to two date
 * ranges kept as raw text, remarks, a derived interval text with a validity flag, and an update
 * date. The raw strings are stored exactly as given. The Date getters parse them on demand through
 * three shared formats. The AsString getters either reformat a parsed date or fall back to the raw
 * text. Rows travel between Android components as Parcelables, and equals and hashCode compare
 * every field except the update date.
 */
package com.obdevan.hunting.utils;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class HuntingDataRow implements Parcelable {

	/**
	 * Day plus German month name with no year; SimpleDateFormat fills the missing year with 1970,
	 * so "15. Mai" parses to 15 May 1970, and formatting with this pattern drops any year.
	 */
	public final static SimpleDateFormat SIMPLE_DATE_FORMAT = new SimpleDateFormat("dd. MMMM", Locale.GERMAN);
	/**
	 * These numeric formats carry a year and are tried in this order after the first one fails,
	 * both by parseDate and by getUpdateDate; PreferenceUtils also reads and writes its stored
	 * date with SIMPLE_DATE_FORMAT_3.
	 */
	public final static SimpleDateFormat SIMPLE_DATE_FORMAT_2 = new SimpleDateFormat("dd/MM/yyyy", Locale.GERMAN);
	public final static SimpleDateFormat SIMPLE_DATE_FORMAT_3 = new SimpleDateFormat("dd.MM.yyyy", Locale.GERMAN);

	private String state;
	private String game;
	private String classM;
	private int gameId;
	private int symbolId;
	private String strStartDate;
	private String strEndDate;
	private String strStartDate2;
	private String strEndDate2;
	private String remarks;
	/**
	 * datesOK and dateIntervalStr are derived values: the constructor resets them to false and
	 * empty, and ReadCSV fills them in through the setters after building the row.
	 */
	private boolean datesOK;
	private String dateIntervalStr;
	private String strUpdateDate;

	/**
	 * -----------------------------------------------------
	 * ---------------------- Methods ----------------------
	 * -----------------------------------------------------
	 */

	public HuntingDataRow() {
	}

	/**
	 * strStartDate2 and strEndDate2 stay null here, so getStartDate2 and getEndDate2 return null
	 * until a setter supplies text.
	 */
	public HuntingDataRow(String state, String game, String classM, int gameId, int symbolId,
			String strStartDate, String strEndDate, String remarks, String strUpdateDate) {
		this.state = state;
		this.game = game;
		this.classM = classM;
		this.gameId = gameId;
		this.symbolId = symbolId;
		this.strStartDate = strStartDate;
		this.strEndDate = strEndDate;
		this.remarks = remarks;
		this.dateIntervalStr = "";
		this.datesOK = false;
		this.strUpdateDate = strUpdateDate;
	}

	/**
	 * Reads the fields in exactly the order writeToParcel writes them; reordering one side without
	 * the other shifts every later value into the wrong field. datesOK travels as an int, 1 for
	 * true.
	 */
	private HuntingDataRow(Parcel in) {
		state = in.readString();
		game = in.readString();
		classM = in.readString();
		gameId = in.readInt();
		symbolId = in.readInt();
		strStartDate = in.readString();
		strEndDate = in.readString();
		remarks = in.readString();
		strStartDate2 = in.readString();
		strEndDate2 = in.readString();
		dateIntervalStr = in.readString();
		datesOK = in.readInt() == 1;
		strUpdateDate = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public String getClassM() {
		return classM;
	}

	public Date getEndDate() {
		return parseDate(strEndDate);
	}

	public Date getEndDate2() {
		return parseDate(strEndDate2);
	}

	/**
	 * The same pattern holds for all four AsString getters: a parsed dd/MM/yyyy or dd.MM.yyyy
	 * value comes back as "dd. MMMM" without its year, while null or unparsable text makes
	 * format(null) throw, so the raw string is returned unchanged.
	 */
	public String getEndDate2AsString() {
		try {
			return SIMPLE_DATE_FORMAT.format(getEndDate2());
		} catch (Exception e) {
			return strEndDate2;
		}
	}

	public String getEndDateAsString() {
		try {
			return SIMPLE_DATE_FORMAT.format(getEndDate());
		} catch (Exception e) {
			return strEndDate;
		}
	}

	public String getGame() {
		return game;
	}

	public String getRemarks() {
		return remarks;
	}

	public Date getStartDate() {
		return parseDate(strStartDate);
	}

	/**
	 * Tries "dd. MMMM", then the numeric formats unless the text starts with "ganz". Any other
	 * unparsable text, or null, yields null.
	 */
	private static Date parseDate(String text) {
		Date dDate = null;
		try {
			// parse(null) throws, so null text lands in the catch, fails the null check and the
			// method returns null.
			dDate = SIMPLE_DATE_FORMAT.parse(text);
		} catch (Exception e) {
			// Skipping the numeric formats here means the AsString getters show such text
			// verbatim.
			if (text != null && !text.startsWith("ganz")) {
				try {
					dDate = SIMPLE_DATE_FORMAT_2.parse(text);
				} catch (Exception e2) {
					try {
						dDate = SIMPLE_DATE_FORMAT_3.parse(text);
					} catch (Exception e3) {
					}
				}
			}
		}
		return dDate;
	}

	public Date getStartDate2() {
		return parseDate(strStartDate2);
	}

	public String getStartDate2AsString() {
		try {
			return SIMPLE_DATE_FORMAT.format(getStartDate2());
		} catch (Exception e) {
			return strStartDate2;
		}
	}

	public String getStartDateAsString() {
		try {
			return SIMPLE_DATE_FORMAT.format(getStartDate());
		} catch (Exception e) {
			return strStartDate;
		}
	}

	public String getState() {
		return state;
	}

	public String getStrEndDate2() {
		return strEndDate2;
	}

	public String getStrStartDate2() {
		return strStartDate2;
	}

	public int getGameId() {
		return gameId;
	}

	public int getSymbolId() {
		return symbolId;
	}

	public void setClassM(String classM) {
		this.classM = classM;
	}

	/**
	 * setEndDate2AsString and setStrEndDate2 write the same field, as do setStartDate2AsString and
	 * setStrStartDate2.
	 */
	public void setEndDate2AsString(String endDate2) {
		this.strEndDate2 = endDate2;
	}

	public void setEndDateAsString(String endDate) {
		this.strEndDate = endDate;
	}

	public void setGame(String game) {
		this.game = game;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	public void setStartDate2AsString(String startDate2) {
		this.strStartDate2 = startDate2;
	}

	public void setStartDateAsString(String startDate) {
		this.strStartDate = startDate;
	}

	public void setState(String state) {
		this.state = state;
	}

	public void setStrEndDate2(String strEndDate2) {
		this.strEndDate2 = strEndDate2;
	}

	public void setStrStartDate2(String strStartDate2) {
		this.strStartDate2 = strStartDate2;
	}

	public void setGameId(int gameId) {
		this.gameId = gameId;
	}

	public void setSymbolId(int symbolId) {
		this.symbolId = symbolId;
	}


	/**
	 * Adding a field means appending it here and reading it at the same position in the Parcel
	 * constructor.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(state);
		dest.writeString(game);
		dest.writeString(classM);
		dest.writeInt(gameId);
		dest.writeInt(symbolId);
		dest.writeString(strStartDate);
		dest.writeString(strEndDate);
		dest.writeString(remarks);
		dest.writeString(strStartDate2);
		dest.writeString(strEndDate2);
		dest.writeString(dateIntervalStr);
		dest.writeInt(datesOK ? 1 : 0);
		dest.writeString(strUpdateDate);

	}

	/**
	 * Android uses CREATOR to rebuild rows from a Parcel and to allocate typed arrays of them.
	 */
	public static final Parcelable.Creator<HuntingDataRow> CREATOR = new Parcelable.Creator<HuntingDataRow>() {
		public HuntingDataRow createFromParcel(Parcel in) {
			return new HuntingDataRow(in);
		}

		public HuntingDataRow[] newArray(int size) {
			return new HuntingDataRow[size];
		}
	};

	public String getDateIntervalStr() {
		return dateIntervalStr;
	}

	public void setDateIntervalStr(String dateIntervalStr) {
		this.dateIntervalStr = dateIntervalStr;
	}

	public boolean isDatesOK() {
		return datesOK;
	}

	public void setDatesOK(boolean datesOK) {
		this.datesOK = datesOK;
	}

	/**
	 * Combines the same fields that equals checks, so the two stay consistent; strUpdateDate is
	 * left out of both, and two rows that differ only in update date are equal and hash alike.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((classM == null) ? 0 : classM.hashCode());
		result = prime * result + ((dateIntervalStr == null) ? 0 : dateIntervalStr.hashCode());
		result = prime * result + (datesOK ? 1231 : 1237);
		result = prime * result + ((game == null) ? 0 : game.hashCode());
		result = prime * result + ((remarks == null) ? 0 : remarks.hashCode());
		result = prime * result + ((state == null) ? 0 : state.hashCode());
		result = prime * result + ((strEndDate == null) ? 0 : strEndDate.hashCode());
		result = prime * result + ((strEndDate2 == null) ? 0 : strEndDate2.hashCode());
		result = prime * result + ((strStartDate == null) ? 0 : strStartDate.hashCode());
		result = prime * result + ((strStartDate2 == null) ? 0 : strStartDate2.hashCode());
		result = prime * result + gameId;
		result = prime * result + symbolId;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		HuntingDataRow other = (HuntingDataRow) obj;
		if (classM == null) {
			if (other.classM != null)
				return false;
		} else if (!classM.equals(other.classM))
			return false;
		if (dateIntervalStr == null) {
			if (other.dateIntervalStr != null)
				return false;
		} else if (!dateIntervalStr.equals(other.dateIntervalStr))
			return false;
		if (datesOK != other.datesOK)
			return false;
		if (game == null) {
			if (other.game != null)
				return false;
		} else if (!game.equals(other.game))
			return false;
		if (remarks == null) {
			if (other.remarks != null)
				return false;
		} else if (!remarks.equals(other.remarks))
			return false;
		if (state == null) {
			if (other.state != null)
				return false;
		} else if (!state.equals(other.state))
			return false;
		if (strEndDate == null) {
			if (other.strEndDate != null)
				return false;
		} else if (!strEndDate.equals(other.strEndDate))
			return false;
		if (strEndDate2 == null) {
			if (other.strEndDate2 != null)
				return false;
		} else if (!strEndDate2.equals(other.strEndDate2))
			return false;
		if (strStartDate == null) {
			if (other.strStartDate != null)
				return false;
		} else if (!strStartDate.equals(other.strStartDate))
			return false;
		if (strStartDate2 == null) {
			if (other.strStartDate2 != null)
				return false;
		} else if (!strStartDate2.equals(other.strStartDate2))
			return false;
		if (gameId != other.gameId)
			return false;
		if (symbolId != other.symbolId)
			return false;
		return true;
	}

	/**
	 * Tries the same three formats as parseDate but without the "ganz" check; null or unparsable
	 * text returns null.
	 */
	public Date getUpdateDate() {
		Date dDate = null;
		try {
			dDate = SIMPLE_DATE_FORMAT.parse(this.strUpdateDate);
			Log.e("data===",dDate.toString());
		} catch (Exception e) {
			try {
				dDate = SIMPLE_DATE_FORMAT_2.parse(this.strUpdateDate);
			} catch (Exception e2) {
				try {
					dDate = SIMPLE_DATE_FORMAT_3.parse(this.strUpdateDate);
				} catch (Exception e3) {
				}
			}
		}
		return dDate;
	}
	
	/**
	 * Unlike the other AsString getters, this one keeps the year by formatting as dd.MM.yyyy. Rows
	 * built by ReadCSV pass an empty update text, which never parses, so those rows return the
	 * empty string.
	 */
	public String getUpdateDateAsString() {
		try {
			return SIMPLE_DATE_FORMAT_3.format(getUpdateDate());
		} catch (Exception e) {
			return this.strUpdateDate;
		}
	}
}
