/*
 * Tone and brightness settings form backed by the record store "ToneStore", whose records 1, 2 and
 * 3 hold the choice index, the typed path and the brightness as text. The constructor loads them
 * into the form and into MID.toneIndex and MID.tonePath, which Display.vibrate reads, and rebuilds
 * the store with defaults when loading fails. The OK command copies the form back into MID and the
 * store, and both commands return to MID.previous.
 */
package b.teldetec.microedition.lcdui;

import com.nokia.mid.ui.DeviceControl;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

import lib.Form;

public class ToneSettings implements CommandListener {
	
	/**
	 * A store opened more than once stays open until it is closed as often, so up to three closes
	 * are tried; errors, including a null or already closed store, are ignored.
	 */
	public void close() {
			for (int i = 1; i <= 3; i++) {
				try {
					recordStore.closeRecordStore();
				} catch (Exception e) {
					
				}
			}
	}
	
	Gauge gauge = new Gauge("Brightness", true, 100, 0);
	RecordStore recordStore;
	ChoiceGroup choiceGroup;
	Form form;
	TextField textField;
	Command ok;
	Command cancel;
	
	public void showForm() {
		MID.display.setCurrent(form);
	}
	
     /**
      * Opens only an existing store, so nothing is written when it is missing; a failure at any
      * step leaves the later records as they were, and the store is closed by the next close().
      */
     public void saveSelection(int index,String path) {
    	close();
    	try {
    	  recordStore = RecordStore.openRecordStore("ToneStore", false);
    	  byte[] record = null;
    	  record = String.valueOf(index).getBytes();
    	  recordStore.setRecord(1, record, 0, record.length);
    	  
    	  record = path.getBytes();
    	  recordStore.setRecord(2, record, 0, record.length);
          choiceGroup.setSelectedIndex(index, true);
          textField.setString(path);
          
          record = String.valueOf(gauge.getValue()).getBytes();
    	  recordStore.setRecord(3, record, 0, record.length);
    	  
    	  close();
    	}
    	catch(Exception e){
    	}   
     }
	
	
	
			public void commandAction(Command command, Displayable displayable) {
			if (command == cancel) {
				MID.display.setCurrent(MID.previous);
			}
				// Choice 0 always plays the bundled resource whatever the text says, while 1 and 2
				// take the typed path; the raw text is saved either way so the field shows it
				// again on the next load.
				if (command == ok) {
					close();
				int index = choiceGroup.getSelectedIndex();
				MID.toneIndex = index;
				String path = textField.getString();
				if (index == 0) {
					MID.tonePath = "/teldetec/1.mp3";
				} else {
					MID.tonePath = path;
				}
					DeviceControl.setLights(0, gauge.getValue());
				 saveSelection(index,path);
			MID.display.setCurrent(MID.previous);
				}
		}

		public void run() {
		DeviceControl.setLights(0, gauge.getValue());
	}
		
	public  ToneSettings() {
	gauge.setValue(40);
	choiceGroup = new ChoiceGroup("Options", ChoiceGroup.EXCLUSIVE);
		choiceGroup.append("Default Tone", null);
		choiceGroup.append("Vibrate Only", null);
		choiceGroup.append("Custom", null);
		form = new lib.Form("Tone Selection");
		textField = new TextField("Enter File's Path", null, 5000, 0);
		form.append(choiceGroup);
		form.append(textField);
		form.append(gauge);
		ok = new Command("OK", Command.OK, 1);
		cancel = new Command("Cancel", Command.EXIT, 2);
		form.addCommand(ok);
		form.addCommand(cancel);
		form.setCommandListener(this);
		try {
			recordStore = RecordStore.openRecordStore("ToneStore", false);
			//for reading
			int index = Integer.parseInt(new String(recordStore.getRecord(1)));
			// An empty path is stored as a record with no data, which reads back as null.
			byte[] pathRecord = recordStore.getRecord(2);
			String path = pathRecord == null ? "" : new String(pathRecord);
			MID.toneIndex = index;
			// An index outside 0 to 2 throws here and, like a missing store or a bad number, sends
			// control to the rebuild below.
			choiceGroup.setSelectedIndex(index, true);
			if (index == 0) {
				MID.tonePath = "/teldetec/1.mp3";
			} else {
				MID.tonePath = path;
			}
			textField.setString(path);
			gauge.setValue(Integer.parseInt(new String(recordStore.getRecord(3))));
			close();
		} catch (Exception e) {
		
			//reading failed: create the store with default settings
			close();
			// An unreadable store is dropped first, so the defaults get IDs 1 to 3.
			try {
				// Deleting fails while the store is open, which is why close() runs before it.
				RecordStore.deleteRecordStore("ToneStore");
			} catch (Exception e3) {
			}
			try {
				recordStore = RecordStore.openRecordStore("ToneStore", true);
				byte[] record = null;
				
				record = "0".getBytes();
				recordStore.addRecord(record, 0, record.length);
				
				choiceGroup.setSelectedIndex(MID.toneIndex = 0, true);
			
				// The field shows this sample path, but with choice 0 the tone still comes from
				// the bundled resource.
				record = "E:/1.mp3".getBytes();
				recordStore.addRecord(record, 0, record.length);
				textField.setString("E:/1.mp3");
				MID.tonePath = "/teldetec/1.mp3";
	
				record = "40".getBytes();
				recordStore.addRecord(record, 0, record.length);
				
				close();
			}
			catch(Exception e2){
			}
		}
		// Runs on both paths, so the gauge value, loaded or the default 40, takes effect at once.
		DeviceControl.setLights(0, gauge.getValue());
	}
}
