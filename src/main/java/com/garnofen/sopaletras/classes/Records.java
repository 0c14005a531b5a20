/*
 * Keeps up to MAX_RECORDS entries for one codi, ordered from fastest to slowest time, with all
 * filled slots ahead of any empty one. addRecord inserts a record at its sorted slot, shifts
 * slower entries down and drops the one in the last slot when the table is full. isNewRecord runs
 * the same search without changing anything. After an insert, only the inserted record has last
 * set.
 */
package com.garnofen.sopaletras.classes;

import com.google.gson.annotations.Expose;

public class Records {
	
	@Expose
	private Record[] records = null;
	@Expose
	private String codi = null;
	
	public static final int MAX_RECORDS = 8;

	public Records() {
		super();
	}
	
	public Records(String codi) {
		super();
		this.codi = codi;
		records = new Record[MAX_RECORDS];
		for (int cont1 = 0; cont1 < records.length; cont1++)
			records[cont1] = null;
	}

	public String getCodi() {return codi;}
	
	public Record getRecord(int index) {
		if ((index >= 0) && (index < records.length))
			return records[index];
		else
			return null;
	}
	
	public int getNumRecords() {
		int cont1;
		// Stops at the first null, which counts correctly only because addRecord keeps the filled
		// slots contiguous from index 0.
		for (cont1 = 0; cont1 < records.length && records[cont1] != null; cont1++) {}
		return cont1;
	}
	
	public void clearLastRecord() {
		for (Record record: records) {
			if (record != null)
				record.last = false;
		}			
	}
	
	public boolean isNewRecord(int time) {
		int index = -1; 
		for (int cont1 = 0; cont1 < records.length && index == -1; cont1++) {
			if (records[cont1] == null || time <= records[cont1].time)
				index = cont1;
		}
						
		return index != -1;
	}
	
	public boolean addRecord(Record newRecord) {
		boolean res = false;
		int index = -1; 
		
		// Clears the last flag even when the new record does not qualify, so after a failed add no
		// entry is marked last.
		clearLastRecord();
		
		if (newRecord != null) {
			for (int cont1 = 0; cont1 < records.length && index == -1; cont1++) {
				// A tie goes ahead of the existing entry: with times [300, 500, null, ...], a new
				// 500 takes index 1 and the old 500 moves to index 2.
				if (records[cont1] == null || newRecord.time <= records[cont1].time)
					index = cont1;
			}
			if (index != -1) {
				// Shift the slower records down to make room
				for (int cont1 = records.length - 1; cont1 > index; cont1--) {
					if (cont1 - 1 >= 0)
						records[cont1] = records[cont1 - 1];
				}
				records[index] = newRecord;
				records[index].last = true;
				records[index].published = true;
			
				res = true;
			}
		}
		
		return res;
	}
	
	public boolean addRecord(String name, int time) {
		Record newRecord = new Record(name, time);
		return addRecord(newRecord);
	}
}
