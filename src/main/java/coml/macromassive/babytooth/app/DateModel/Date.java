package coml.macromassive.babytooth.app.DateModel;

import java.io.Serializable;
import java.util.Calendar;

/**
 * Plain year, month and day with no validation; GetCurrentCalendarDate takes the month from
 * Calendar.MONTH, which counts from 0.
 */
public class Date implements Serializable {
	
	private int year = 0;
	private int month = 0;
	private int day = 0;
	
	public Date(final int yearVal, final int monthVal, final int dayVal) {
		this.day = dayVal;
		this.month = monthVal;
		this.year = yearVal;
	}
	
	public static Date GetCurrentCalendarDate() {		
		final Calendar c = Calendar.getInstance(); 
		//create a new 'Date' object with current calendar time
		return new Date(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE));
	}
	
	/**
	 * True only when this date is strictly later than the argument; equal dates give false.
	 */
	public boolean IsGreater(final Date dateToCompareWith) {
		boolean result = true;
		
		if(this.GetYear() <= dateToCompareWith.GetYear()) {
			if(this.GetYear() < dateToCompareWith.GetYear()) {
				result = false;
			}
			else if(this.GetMonth() <= dateToCompareWith.GetMonth()) {
				if(this.GetMonth() < dateToCompareWith.GetMonth()) {
					result = false;
				}
				else if(this.GetDay() <= dateToCompareWith.GetDay()) {
					result = false;
				}
			}
		}	
		
		return result;
	}
	
	public boolean IsEqual(final Date dateToCompareWith) {
		return (this.GetDay() == dateToCompareWith.GetDay() &&
				this.GetMonth() == dateToCompareWith.GetMonth() &&
				this.GetYear() == dateToCompareWith.GetYear());
	}
	
	/**
	 * Counts full months between two dates in either order; returns -1 when either one is null and
	 * 0 when they are equal.
	 */
	public static int GetMonthsAmountBetweenDates(final Date firstDate, final Date secondDate) {
		int amountOfMonths = -1; // if any date value is not valid or both values are not provided
		if(firstDate != null && secondDate != null) {
			if(firstDate.IsEqual(secondDate)) {
				amountOfMonths = 0;
			}
			else {
				// select older date as first and the younger as second one
				final Date olderDate = firstDate.IsGreater(secondDate)? secondDate: firstDate;
				final Date youngerDate = firstDate.IsGreater(secondDate)? firstDate: secondDate;
				if(olderDate != null && youngerDate != null) {
					amountOfMonths = 0;
					
					if(olderDate.GetYear() == youngerDate.GetYear()) { // if the first date and the second one are in the same year
						if(olderDate.GetMonth() == youngerDate.GetMonth()) {
							amountOfMonths = 0; // months amount is '0' becuase both dates are in the same month
						}
						else {
							// In neighbouring months a month counts only once the later day of
							// month has reached the earlier one, so March 10 to April 9 gives 0.
							if(youngerDate.GetMonth() - olderDate.GetMonth() == 1) { // if the first date and the second one are in the same 
								// year, but neighbour months
								if(youngerDate.GetDay() - olderDate.GetDay() < 0) { // if young date day of month is less than anouter date
									// day of month then a full month has not passed yet
									amountOfMonths = 0;
								}
								else {
									// months amount is '1' becuase both dates are in the same year, but they are neighbors
									amountOfMonths = 1;
								}
							}
							else if(youngerDate.GetMonth() - olderDate.GetMonth() > 1) {  // if the first date and the second one are in the same year
								// but not neighbour months
								// determine months distance between that monthes and add them to the result
								amountOfMonths = youngerDate.GetMonth() - olderDate.GetMonth() - 1;
								int daysFromTheStartInOlderMonth = olderDate.GetDay();
								int daysFromTheStartInYoungerMonth = youngerDate.GetDay();
								
								if((daysFromTheStartInYoungerMonth - daysFromTheStartInOlderMonth) >= 0) {
									// the younger date's day of month has reached the older one's,
									// so the last month is complete
									
									amountOfMonths++;
								}
							}
						}
						
					} 
					else { // if the dates are not in the same year
						// Across a year boundary, November 5 of one year to February 7 of the next
						// gives 1 for December, 1 for January and 1 for the completed last month,
						// which is 3.
						int monthsToTheEndInFirstYear = 12 - olderDate.GetMonth(); // geth the distance to the end of the older date's year
						int monthsFromTheStartOfCurrentYear = youngerDate.GetMonth(); // get months distance from the start of
						// current year
						int daysFromTheStartInOlderMonth = olderDate.GetDay();
						int daysFromTheStartInYoungerMonth = youngerDate.GetDay();
						 // add the distance to the month amount
						
						if(monthsToTheEndInFirstYear > 0) {
							amountOfMonths += monthsToTheEndInFirstYear;
						}
						
						// add the right full year months distance to the month amount; a January
						// counted from 0 takes back the month counted for the older date's own month
						amountOfMonths += (monthsFromTheStartOfCurrentYear - 1);
						
						if((daysFromTheStartInYoungerMonth - daysFromTheStartInOlderMonth) >= 0) {
							// the younger date's day of month has reached the older one's,
							// so the last month is complete
							
							amountOfMonths++;
						}
						
						// Every full year strictly between the two dates adds 12 months.
						if(youngerDate.GetYear() - olderDate.GetYear() > 1) {
							int yearsBetween = youngerDate.GetYear() - olderDate.GetYear() - 1;
							amountOfMonths += yearsBetween * 12; // 12 monthes in single year
						}										
					}
				}
			}
		}
		
		return amountOfMonths;
	}
	
	/**
	 * A 0/0/0 placeholder; with a 0-based month it still reads as a calendar date.
	 */
	public static Date GetEmptyDate() {		
		return new Date(0, 0, 0);
	}
	
	public int GetDay() {
		return this.day;		
	}
	
	public int GetMonth() {
		return this.month;		
	}
	
	public int GetYear() {
		return this.year;		
	}
	
	public void SetBirthDate(final int yearVal, final int monthVal, final int dayVal) {
		this.day = dayVal;
		this.month = monthVal;
		this.year = yearVal;
	}
}
