/*
 * Computes the Vietnamese sexagenary stem (can) and branch (chi) names for the year, month, day
 * and hour of one date. The constructor obtains a LunarCalendar for the given year, month and day
 * and keeps the hour. Year and month names come from the lunar year and month, day names from a
 * count of days since a fixed reference date, and the hour stem from the day stem plus the hour's
 * branch index. The getCanChi methods join a stem and a branch with a space.
 */
package com.melronex.yeuhoabinh2.util;

import com.xhinliang.lunarcalendar.LunarCalendar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

public class CanChi {
	/**
	 * Ordered from Canh so that a year's last digit indexes it directly: 1984 ends in 4 and gives
	 * Giáp, and 1990 ends in 0 and gives Canh.
	 */
	private final String CAN[] = "Canh,Tân,Nhâm,Quý,Giáp,Ất,Bính,Đinh,Mậu,Kỷ".replace(" ","").split(",");
	private final String CHI[] = "Tý,Sửu,Dần,Mão,Thìn,Tị,Ngọ,Mùi,Thân,Dậu,Tuất,Hợi".replace(" ","").split(",");
	private final String CHI_EN[] = "Rat,Cow,Tiger,Rabbit,Dragon,Snake,Horse,Sheep,Monkey,Chicken,Dog,Pig"
	.replace(" ", "").split(",");
	/**
	 * The 60 pairs of the cycle in order from Giáp Tý; the day methods index this array and take
	 * the first or second word.
	 */
	private final String CAN_CHI[] = ("Giáp Tý,Ất Sửu,Bính Dần,Đinh Mão,Mậu Thìn,Kỷ Tị,Canh Ngọ,Tân Mùi,Nhâm Thân,"
	+ "Quý Dậu,Giáp Tuất,Ất Hợi,Bính Tý,Đinh Sửu,Mậu Dần,Kỷ Mão,Canh Thìn,Tân Tị,Nhâm Ngọ,Quý Mùi,Giáp Thân,"
	+ "Ất Dậu,Bính Tuất,Đinh Hợi,Mậu Tý,Kỷ Sửu,Canh Dần,Tân Mão,Nhâm Thìn,Quý Tị,Giáp Ngọ,Ất Mùi,Bính Thân,"
	+ "Đinh Dậu,Mậu Tuất,Kỷ Hợi,Canh Tý,Tân Sửu,Nhâm Dần,Quý Mão,Giáp Thìn,Ất Tị,Bính Ngọ,Đinh Mùi,Mậu Thân,"
	+ "Kỷ Dậu,Canh Tuất,Tân Hợi,Nhâm Tý,Quý Sửu,Giáp Dần,Ất Mão,Bính Thìn,Đinh Tị,Mậu Ngọ,Kỷ Mùi,Canh Thân,"
	+ "Tân Dậu,Nhâm Tuất,Quý Hợi").split(",");
	
	LunarCalendar lunarCalendar;
	
	int hour;
	int minute;
	
	public CanChi(int year, int month, int date, int hour, int minute) {
		lunarCalendar = LunarCalendar.obtainCalendar(year, month, date);
		
		this.hour = hour;
		this.minute = minute;
	}
	public LunarCalendar getLunarCalendar() {
		return lunarCalendar;
	}
	public void setLunarCalendar(LunarCalendar lunarCalendar) {
		this.lunarCalendar = lunarCalendar;
	}
	 
	 public  String getAmLich(){
		return		lunarCalendar.getLunar().toString();
	}
	/**
	 * Prints the four pairs for one sample date and time.
	 */
	public static void main(String[] args) {
		CanChi cc = new CanChi(1985, 5, 24, 2, 30);
		System.out.println("Năm: "+cc.getCanNam() +" "+cc.getChiNam());
		System.out.println("Tháng: "+cc.getCanThang() +" "+cc.getChiThang());
		System.out.println("Ngày: "+cc.getCanNgay() +" "+cc.getChiNgay());
		System.out.println("Giờ: "+cc.getCanGio() +" "+cc.getChiGio());
	}
	/**
	 * The stem of the first hour depends on the day stem: Giáp or Kỷ days start at Giáp, Ất or
	 * Canh at Bính, Bính or Tân at Mậu, Đinh or Nhâm at Canh, Mậu or Quý at Nhâm. The hour's
	 * branch index is added and wrapped, so a Giáp day at hour 2 gives 4+1=5, Ất.
	 */
	public String getCanGio() {
		String canNgay = getCanNgay();
		if (canNgay.toLowerCase().equals("GIÁP".toLowerCase()) | canNgay.toLowerCase().equals("KỶ".toLowerCase()) ) {
			return getPlusArray(CAN, 4 + getPlusChiGio());
		} else if (canNgay.toLowerCase().equals("ẤT".toLowerCase()) | canNgay.toLowerCase().equals("CANH".toLowerCase()) ) {
			return getPlusArray(CAN, 6 + getPlusChiGio());
		} else if (canNgay.toLowerCase().equals("BÍNH".toLowerCase()) | canNgay.toLowerCase().equals("TÂN".toLowerCase()) ) {
			return getPlusArray(CAN, 8 + getPlusChiGio());
		} else if (canNgay.toLowerCase().equals("ĐINH".toLowerCase()) | canNgay.toLowerCase().equals("NHÂM".toLowerCase()) ) {
			return getPlusArray(CAN, 0 + getPlusChiGio());
		} else if (canNgay.toLowerCase().equals("MẬU".toLowerCase()) | canNgay.toLowerCase().equals("QUÝ".toLowerCase()) ) {
			return getPlusArray(CAN, 2 + getPlusChiGio());
		}
		return null;
	}

	
	/**
	 * Each branch covers two clock hours, and 23, 24 and 0 all map to Tý; 13 or 14 gives index 7,
	 * Mùi. getPlusChiGio uses the same table, so an hour's stem and branch refer to the same slot.
	 */
	public  String getChiGio(){
		int i =0;
		switch (hour) {
		case 23 : 
		case 24 : 
		case 0 : 
		i = 0; 
		break ;
		case 1 : 
			case 2 : 
				i = 1; 
				break ; 
				case 3 : 
					case 4 : 
						i = 2; 
						break ; 
						case 5 : 
							case 6 : 
								i = 3; 
								break ; 
								case 7 : 
									case 8 : 
										i = 4; 
										break ; 
										case 9 : 
											case 10 : 
												i = 5; 
												break ; 
												case 11 : 
													case 12 : 
														i = 6; 
														break ; 
														case 13 : 
															case 14 : 
																i = 7; 
																break ; 
																case 15 : 
																	case 16 : 
																		i = 8; 
																		break ; 
																		case 17 : 
																			case 18 : 
																				i = 9; 
																				break ; 
																				case 19 : 
																					case 20 : 
																						i = 10; 
																						break ; 
																						case 21 : 
																							case 22 : 
																								i = 11; 
																								break ; 
																								default : 
																									i = -1; 
																									break ; 
																}
		
		return CHI[i];
	}
	private int getPlusChiGio() {
		int i =0;
		switch (hour) {
			case 23 : 
			case 24 : 
			case 0 : 
			i = 0; 
			break ;
			case 1 : 
				case 2 : 
					i = 1; 
					break ; 
					case 3 : 
						case 4 : 
							i = 2; 
							break ; 
							case 5 : 
								case 6 : 
									i = 3; 
									break ; 
									case 7 : 
										case 8 : 
											i = 4; 
											break ; 
											case 9 : 
												case 10 : 
													i = 5; 
													break ; 
													case 11 : 
														case 12 : 
															i = 6; 
															break ; 
															case 13 : 
																case 14 : 
																	i = 7; 
																	break ; 
																	case 15 : 
																		case 16 : 
																			i = 8; 
																			break ; 
																			case 17 : 
																				case 18 : 
																					i = 9; 
																					break ; 
																					case 19 : 
																						case 20 : 
																							i = 10; 
																							break ; 
																							case 21 : 
																								case 22 : 
																									i = 11; 
																									break ; 
																									default : 
																										i = -1; 
																										break ; 
			}
		return i;
	}
	public String getCanNam() { // Ra Lich âm
		return CAN[lunarCalendar.getLunar().year % 10];
	}
	
	/**
	 * Branch from the last two digits of the lunar year, with 4 added first from 2000 on: 1985
	 * gives 85 % 12 = 1, Sửu; 2024 becomes 2028, and 28 % 12 = 4 gives Thìn. substring(2) expects
	 * a four-digit year.
	 */
	public String getChiNam() {
		int year = lunarCalendar.getLunar().year;
		if(year>=2000){
			year+=4;
		}
		int i = Integer.parseInt(String.valueOf(year).substring(2));
		return CHI[i % 12];
	}
	/**
	 * Same arithmetic as getChiNam, returning the index; getChiNamEn maps that index through
	 * CHI_EN.
	 */
	public int getChiNamStt() {
		int year = lunarCalendar.getLunar().year;
		if(year>=2000){
			year+=4;
		}
		int i = Integer.parseInt(String.valueOf(year).substring(2));
		return i % 12;
	}
	public String getChiNamEn() {
		int year = lunarCalendar.getLunar().year;
		if(year>=2000){
			year+=4;
		}
		int i = Integer.parseInt(String.valueOf(year).substring(2));
		return CHI_EN[i % 12];
	}

	/**
	 * The year stem picks an offset that getPlusArrayThang adds to the lunar month before wrapping
	 * by 10: in a Giáp year, month 1 gives 1+5=6, Bính; in a Bính year, month 1 gives 1-1=0, Canh.
	 */
	public String getCanThang() {
		String canNam = getCanNam();
		int i = 0;
		if (canNam.trim().toLowerCase().equals("Giáp".toLowerCase()) | canNam.trim().toLowerCase().equals("kỷ".toLowerCase())) {
			i= 5;
		} else if (canNam.trim().toLowerCase().equals("Ất".toLowerCase()) | canNam.trim().toLowerCase().equals("Canh".toLowerCase()) ) {
			i= 7;
		} else if (canNam.trim().toLowerCase().equals("Bính".toLowerCase()) | canNam.trim().toLowerCase().equals("Tân".toLowerCase()) ) {
			i= -1;
		} else if (canNam.trim().toLowerCase().equals("Đinh".toLowerCase()) | canNam.trim().toLowerCase().equals("Nhâm".toLowerCase()) ) {
			i= 1;
		} else if (canNam.trim().toLowerCase().equals("Mậu".toLowerCase()) | canNam.trim().toLowerCase().equals("Quý".toLowerCase()) ) {
			i= 3;
		}
		return getPlusArrayThang(CAN, i);
	}
	
	
	public String getChiThang() { // Ra Lich âm
		int i = 2;		// Bắt đầu tháng đầu tiên phải là Dần
		// An offset of 1 puts lunar month 1 on CHI[2], Dần, and month 12 on 13-12=1, Sửu.
		return getPlusArrayThang(CHI, i - 1);
	}
	
	public String getCanNgay() {
		Date date = null;
		
		
		try {
			date = new SimpleDateFormat("dd/MM/yyyy").parse("25/05/1985");
		} catch (ParseException ex) {
			Logger.getLogger(CanChi.class.getName()).log(Level.SEVERE, null, ex);
		}
		//giả sử 25/05/1985 là ngày 1/1/Giáp Tý
		int difDay = getDifferenceDays(date,lunarCalendar.getDate())  ;
		System.out.println("difDay = "+difDay);
		// difDay is 1 on the reference date, so the two branches together give index (difDay - 1)
		// mod 60 in 0..59: 1 gives 0, Giáp Tý; 60 gives 59; 0, the day before, gives 59; -1 gives
		// 58. The first branch handles zero and negatives, whose % 60 is not positive.
		if (difDay <=0 | difDay% 60 ==0) {
			difDay = difDay %60 +59;
		} else {
			difDay = difDay %60 -1;
		}
		if (difDay >= 0) {
			return CAN_CHI[difDay].split(" ")[0];
		}
		return "null";
	}

	/**
	 * Same day count and index as getCanNgay, taking the branch word of the pair.
	 */
	public String getChiNgay() {
		Date date = null;
		
		try {
			date = new SimpleDateFormat("dd/MM/yyyy").parse("25/05/1985");
		} catch (ParseException ex) {
			Logger.getLogger(CanChi.class.getName()).log(Level.SEVERE, null, ex);
		}
		//giả sử 25/05/1985 là ngày 1/1/Giáp Tý
		int difDay = getDifferenceDays(date, lunarCalendar.getDate()); 
		if (difDay <=0 | difDay% 60 ==0  ) {
			difDay = difDay %60 +59;
		} else {
			difDay = difDay %60 -1;
		}
		if (difDay >= 0) {
			return CAN_CHI[difDay].split(" ")[1];
		}
		return "null";
	}
	
	public String getCanChiThang(){
		return getCanThang() + " " + getChiThang();
	}
	
	public String getCanChiNam(){
		return getCanNam() + " " + getChiNam();
	}
	
	public String getCanChiNgay(){
		return getCanNgay() + " " + getChiNgay();
	}
	
	public String getCanChiGio(){
		return getCanGio() + " " + getChiGio();
	}
	
	/**
	 * Adds plus to the lunar month and subtracts the array length until the index fits; only
	 * overflow past the end is wrapped, so the sum must not be negative.
	 */
	private String getPlusArrayThang(String array[], int plus){
		int index = lunarCalendar.getLunar().month + plus;
		while(index > array.length - 1) index -= array.length;
		return array[index];
	}
	
	
	/**
	 * Brings plus into range by repeated subtraction: 13 on the ten stems becomes 3.
	 */
	private String getPlusArray(String array[], int plus) {
		while (plus > array.length - 1) {
			plus -= array.length;
		}
		return array[plus];
	}
	
	
	
	
	/**
	 * Dividing the millisecond difference by 86,400,000 truncates toward zero; adding 1 makes the
	 * start date itself count as day 1.
	 */
	private int getDifferenceDays(Date d1, Date d2) {
		long diff = d2.getTime() - d1.getTime();
		long diffDays = diff / (24 * 60 * 60 * 1000)+1;  // ngay nao cung phai them 1   // Lấy ra số ngày chính xác tỉnh từ ngày bắt đầu
		return (int) diffDays;
	}
}
