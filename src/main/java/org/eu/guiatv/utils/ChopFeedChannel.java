/*
 * Slices each channel's programme list into the views the guide shows: what is on now, the next
 * programmes, and fixed time-of-day bands, plus helpers that find the current entry's position or
 * how much of it has elapsed. Entries are compared by their date text, with the newline between
 * time and day turned into "/" to match DateManagement's "HH:mm/dd-MM" form, and !compareDate(a,
 * b) means b is strictly after a. The Programm walks expect each channel's programming list to be
 * sorted by start time and already filled, for example by getFeeds; the chopFeed methods do the
 * same walks over map rows keyed by "dateToComp".
 */
package org.eu.guiatv.utils;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.eu.guiatv.exception.DAOException;
import org.eu.guiatv.facade.ProgrammingFacade;
import org.eu.guiatv.model.Channel;
import org.eu.guiatv.model.Programm;

public class ChopFeedChannel {
	private static final String TAG = "CHOPFEEDCHANNEL";
	
	// Declaramos las constantes globales.
	public final static int FEED_NOW = 0;
	/**
	 * These are the range codes getRangedFeed switches on; an unknown code yields an empty list.
	 */
	public final static int FEED_MORNING = 1;
	public final static int FEED_AFTERNOON = 2;
	public final static int FEED_NIGHT = 3;
	public final static int FEED_AFTER = 4;
	public final static int FEED_LATER = 5;
	
	/**
	 * The day bands are built as "HH:mm/dd-MM" bounds for today, and the night band crosses
	 * midnight, e.g. 21:00/05-06 to 03:59/06-06.
	 */
	public static ArrayList<Programm> getRangedFeed(int range, ArrayList<Channel> channelList){
		String dateStart = "";
		String dateStop = "";
		ArrayList<Programm> rangedProgramming = new ArrayList<Programm>();
		switch (range) {
		case ChopFeedChannel.FEED_NOW:
			rangedProgramming = getFeedNow(channelList);
			break;
		case ChopFeedChannel.FEED_MORNING:

			dateStart = "06:00"+"/"+DateManagement.currentDay();
			dateStop = "13:59"+"/"+DateManagement.currentDay();
			
			rangedProgramming = getFeedRange(channelList, dateStart, dateStop);
			break;
		case ChopFeedChannel.FEED_AFTERNOON:
			dateStart = "14:00"+"/"+DateManagement.currentDay();
			dateStop = "20:59"+"/"+DateManagement.currentDay();
			
			rangedProgramming = getFeedRange(channelList, dateStart, dateStop);
			break;
		case ChopFeedChannel.FEED_NIGHT:
			dateStart = "21:00"+"/"+DateManagement.currentDay();
			dateStop = "03:59"+"/"+DateManagement.currentTomorrowFromNow();
			
			rangedProgramming = getFeedRange(channelList, dateStart, dateStop);
			break;
		case ChopFeedChannel.FEED_AFTER:
			rangedProgramming = getFeedAfter(channelList);
			break;
		case ChopFeedChannel.FEED_LATER:
			rangedProgramming = getFeedLater(channelList);
			break;
		}
		
		return rangedProgramming;
	}
	
	/**
	 * Replaces each channel's programming with today's list from ProgrammingFacade; a channel
	 * whose load throws DAOException keeps the list it had.
	 */
	public static void getFeeds(ArrayList<Channel> channelList){
		for(int i = 0; i< channelList.size();i++){
			ProgrammingFacade fac = new ProgrammingFacade();
			ArrayList<Programm> c = new ArrayList<Programm>();
			try {
				c = fac.getTodayChannelProgramming(channelList.get(i).getName());
				channelList.get(i).setProgramming(c);
			} catch (DAOException e){
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * For each channel, walks the sorted list to the first programme starting after now; that one
	 * is the next programme and the one before it, marked current, is what is on now. Both are
	 * appended, so the result holds two entries per channel that has a future programme.
	 */
	public static ArrayList<Programm> getFeedNow(ArrayList<Channel> channelList){
		
		ArrayList<Programm> currentProgrammingList = new ArrayList<Programm>();
		// Holds the entry seen just before the current one; it starts as an empty Programm and is
		// carried from one channel to the next.
		Programm progaux = new Programm();
		
		for(int i = 0; i< channelList.size();i++){
			Log.d(TAG, "getFeedNow: "+channelList.get(i).getName());
			
			Iterator<Programm> iterator = channelList.get(i).getProgramming().iterator();
			Boolean finished = false;
			while(iterator.hasNext() && !finished){
				Programm prog = iterator.next();
				String dateToComp = prog.getDate().replace("\n", "/");
				
				// e.g. now 20:15 with entries 20:00 and 20:30: 20:00 is not after now and becomes
				// progaux, 20:30 is, so the pair 20:00 (current) and 20:30 is added.
				if(!DateManagement.compareDate(DateManagement.currentDate(),dateToComp)){
					
					progaux.setCurrent(true);
					currentProgrammingList.add(progaux);
					currentProgrammingList.add(prog);
					finished = true;
	
				}else{
					prog.setCurrent(false);
					progaux = prog;
				}
			}
		}
		
		return currentProgrammingList;
	}
	
	/**
	 * Counts future programmes per channel and keeps the 2nd and 3rd, skipping the first; e.g.
	 * future starts 21:00, 22:00 and 23:00 give 22:00 and 23:00.
	 */
	public static ArrayList<Programm> getFeedAfter(ArrayList<Channel> channelList){
		
		ArrayList<Programm> afterProgrammingList = new ArrayList<Programm>();
		
		for(int i = 0; i< channelList.size();i++){
			int maxprograms = 0;
			Iterator<Programm> iterator = channelList.get(i).getProgramming().iterator();
			Boolean finished = false;
			while(iterator.hasNext() && !finished){
				Programm prog = iterator.next();
				String dateToComp = prog.getDate().replace("\n", "/");
				
				if(!DateManagement.compareDate(DateManagement.currentDate(),dateToComp)){
					if(maxprograms >= 1){
						afterProgrammingList.add(prog);
					}

					maxprograms++;
					
					if(maxprograms == 3){
						finished = true;
					}
				}
			}
		}
		
		return afterProgrammingList;
	}
	
	/**
	 * Same walk moved on: keeps the 4th and 5th future programmes, so a channel with fewer than
	 * four contributes nothing.
	 */
	public static ArrayList<Programm> getFeedLater(ArrayList<Channel> channelList){
		
		ArrayList<Programm> laterProgrammingList = new ArrayList<Programm>();
		
		for(int i = 0; i< channelList.size();i++){
			int maxprograms = 0;
			Iterator<Programm> iterator = channelList.get(i).getProgramming().iterator();
			Boolean finished = false;
			while(iterator.hasNext() && !finished){
				Programm prog = iterator.next();
				String dateToComp = prog.getDate().replace("\n", "/");
				
				if(!DateManagement.compareDate(DateManagement.currentDate(),dateToComp)){
					if(maxprograms >= 3){
						laterProgrammingList.add(prog);
					}
					maxprograms++;
					if(maxprograms == 5){
						finished = true;
					}
				}
			}
		}
		
		return laterProgrammingList;
	}
	
	/**
	 * Per channel, adds the first programme starting strictly after dateStart, then each following
	 * one until one starts strictly after dateStop. For a 06:00 to 13:59 band with entries 06:00,
	 * 07:00, 13:59 and 14:00, the result is 07:00 and 13:59.
	 */
	public static ArrayList<Programm> getFeedRange(ArrayList<Channel> channelList, String dateStart, String dateStop){
		ArrayList<Programm> rangeProgrammingList = new ArrayList<Programm>();
		for(int i = 0; i< channelList.size();i++){
			
			Iterator<Programm> iterator = channelList.get(i).getProgramming().iterator();
			Boolean finished = false;
			Boolean inicio = false;
			while(iterator.hasNext() && !finished){
				Programm prog = iterator.next();
				String dateToComp = prog.getDate().replace("\n", "/");
				
				// Tested before the start check so the entry that sets inicio is not added a
				// second time in the same pass.
				if(inicio){
					if(!DateManagement.compareDate(dateStop,dateToComp)){
						finished = true;
					}else{
						rangeProgrammingList.add(prog);
					}
					
				}
				if((!DateManagement.compareDate(dateStart,dateToComp)) && (!inicio)){
					rangeProgrammingList.add(prog);
					inicio= true;
				}
			}
		}
		
		return rangeProgrammingList;
	}
	
	
	/**
	 * Map counterpart of getFeedNow for one channel: returns the row before the first future row
	 * and that row; when the first row is already in the future the first element is an empty map,
	 * and with no future row the list is empty.
	 */
	public static ArrayList<HashMap<String,Object>> chopFeedTwo(ArrayList<HashMap<String,Object>> feedChannel){
		
		ArrayList<HashMap<String,Object>> chopedFeedChannel = new ArrayList<HashMap<String,Object>>();
		HashMap<String,Object> lastFeedChannel = new HashMap<String,Object>();
		
		for(int i = 0; i< feedChannel.size();i++){
			String dateToComp = (String)feedChannel.get(i).get("dateToComp");
			if(!DateManagement.compareDate(DateManagement.currentDate(),dateToComp)){
				Log.d(TAG, "ENCONTRADO EL PROGRAMA ACTUAL");
				
				chopedFeedChannel.add(lastFeedChannel);
				chopedFeedChannel.add(feedChannel.get(i));
				
				break;

			}else{
				lastFeedChannel = feedChannel.get(i);
			}
		}
		
		return chopedFeedChannel;
	}
	
	/**
	 * Keeps the 2nd and 3rd future rows and returns as soon as the 3rd is added.
	 */
	public static ArrayList<HashMap<String,Object>> chopFeedAfter(ArrayList<HashMap<String,Object>> feedChannel){
		
		ArrayList<HashMap<String,Object>> chopedFeedChannel = new ArrayList<HashMap<String,Object>>();
		int maxprograms = 0;
		
		for(int i = 0; i< feedChannel.size();i++){
			
			String dateToComp = (String)feedChannel.get(i).get("dateToComp");
			if(!DateManagement.compareDate(DateManagement.currentDate(),dateToComp)){
				maxprograms++;
				
				if((maxprograms == 2) || maxprograms ==3){
					chopedFeedChannel.add(feedChannel.get(i));
				}
				
				
				if(maxprograms ==3){
					return chopedFeedChannel;
				}
				
			}
		}
		
		return chopedFeedChannel;
	}
	
	/**
	 * Keeps the 4th and 5th future rows and returns as soon as the 5th is added.
	 */
	public static ArrayList<HashMap<String,Object>> chopFeedLater(ArrayList<HashMap<String,Object>> feedChannel){
		
		ArrayList<HashMap<String,Object>> chopedFeedChannel = new ArrayList<HashMap<String,Object>>();
		int maxprograms = 0;
		
		for(int i = 0; i< feedChannel.size();i++){
			
			String dateToComp = (String)feedChannel.get(i).get("dateToComp");
			if(!DateManagement.compareDate(DateManagement.currentDate(),dateToComp)){
				maxprograms++;
				
				if((maxprograms == 4) || maxprograms ==5){
					chopedFeedChannel.add(feedChannel.get(i));
				}
				
				
				if(maxprograms ==5){
					return chopedFeedChannel;
				}
				
			}
		}
		
		return chopedFeedChannel;
	}
	
	/**
	 * Map counterpart of getFeedRange with the same strict bounds, returning as soon as a row
	 * starts after dateStop.
	 */
	public static ArrayList<HashMap<String,Object>> chopFeedRange(ArrayList<HashMap<String,Object>> feedChannel, String dateStart, String dateStop){
		
		ArrayList<HashMap<String,Object>> chopedFeedChannel = new ArrayList<HashMap<String,Object>>();
		Boolean inicio = false;
		
		for(int i = 0; i< feedChannel.size();i++){
			
			String dateToComp = (String)feedChannel.get(i).get("dateToComp");

			
			if(inicio){
				if(!DateManagement.compareDate(dateStop,dateToComp)){
					return chopedFeedChannel;
				}else{
					chopedFeedChannel.add(feedChannel.get(i));
				}
				
			}
			if((!DateManagement.compareDate(dateStart,dateToComp)) && (!inicio)){
				chopedFeedChannel.add(feedChannel.get(i));
				inicio= true;
			}
		}
		
		
		
		return chopedFeedChannel;
	}
	
	/**
	 * Index of the first programme whose start and end strictly enclose the current epoch time; 0
	 * when none does, which cannot be told apart from a match at index 0.
	 */
	public static int getCurrentChannelPosition(ArrayList<Programm> currentFeedProgramming){
		
		int curPos = 0;
		
		long curTime = System.currentTimeMillis();
		
		for(Programm p : currentFeedProgramming){
			if((p.getStartTime() < curTime) && (p.getEndTime() > curTime)){
				return curPos;
			}else{
				curPos++;
			}
		}
		
		return 0;
		
	}
	
	/**
	 * Index of the entry before the first one starting after now, i.e. the programme on now; 0
	 * when no entry is in the future, and -1 when the very first entry already is.
	 */
	public static int getCurrentChannelByPos(ArrayList<Programm> programming){
		Programm prog = new Programm();
		int indice = 0;
		
		for(int i = 0; i< programming.size();i++){
			prog = programming.get(i);
			String dateToComp = prog.getDate().replace("\n", "/");
			
			if(!DateManagement.compareDate(DateManagement.currentDate(),dateToComp)){
				Log.d(TAG, "ENCONTRADO EL PROGRAMA ACTUAL"+". Posicion: "+(i-1));
				indice = i-1;
				break;
			}
		}
		
		return indice;
		
	}
	
	/**
	 * Measures how far now is between the previous entry's start and the first future entry's
	 * start, and stores that on the previous entry; e.g. 20:00 and 21:00 at 20:15 gives 25. When
	 * the first entry is already in the future, get(i-1) throws, the exception is printed and the
	 * loop moves on.
	 */
	public static int getCurrentChannelPercentage(ArrayList<Programm> programming){
		Programm prog = new Programm();
		Programm progaux = new Programm();
		int percentageCompleted = 0;
		
		for(int i = 0; i< programming.size();i++){
			prog = programming.get(i);
			String dateToComp = prog.getDate().replace("\n", "/");
			
			if(!DateManagement.compareDate(DateManagement.currentDate(),dateToComp)){
				
				try{
					progaux = programming.get(i-1);
					String dateToComp2 = progaux.getDate().replace("\n", "/");
					
					percentageCompleted = DateManagement.getCompleted(dateToComp2, dateToComp);
					
					progaux.setPercent(percentageCompleted);
					break;
				}catch (IndexOutOfBoundsException e) {
					e.printStackTrace();
				}
			}
		}
		
		return percentageCompleted;
		
	}
	
	/**
	 * Treats the entry at pos as running and the start of pos+1 as its end; an out-of-range pos
	 * such as -1, or a null along the way, leaves the result at 0.
	 */
	public static int getCurrentChannelPercentageForFavourites(ArrayList<Programm> programming, int pos){
		Programm prog = new Programm();
		Programm progaux = new Programm();
		int percentageCompleted = 0;
		
		try{
			prog = programming.get(pos);
			String dateToComp = prog.getDate().replace("\n", "/");
			
			progaux = programming.get(pos+1);
			String dateToComp2 = progaux.getDate().replace("\n", "/");
			
			percentageCompleted = DateManagement.getCompleted(dateToComp, dateToComp2);
			Log.d(TAG, "Obteniendo porcentaje");
			programming.get(pos).setPercent(percentageCompleted);
		}catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
		} catch (NullPointerException e){
			
		}
		
		return percentageCompleted;
		
	}
}
