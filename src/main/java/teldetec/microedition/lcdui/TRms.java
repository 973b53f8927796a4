/*
 * Record store helpers that each open a store by name, use only record 1 and close it again. save
 * and read keep a boolean followed by a UTF string in that record, while savein and getin keep an
 * int written as decimal text.
 */
package teldetec.microedition.lcdui;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class TRms {
    
    /**
     * The bytes are built before setRecord, so when record 1 does not exist yet the same array is
     * added as a new record instead; in a new empty store that record gets ID 1.
     */
    public void save(String Rname, String RStr, boolean firstStart) {
         
    	 RecordStore RS = null;
         try {
             RS = RecordStore.openRecordStore(Rname, true);
         } catch (RecordStoreException e) {
             RS = null;
         }
         if (RS != null){
             byte b[] = null;
             try {
                 ByteArrayOutputStream bos = new ByteArrayOutputStream();
                 DataOutputStream dos = new DataOutputStream(bos);
                 dos.writeBoolean(firstStart);
                 dos.writeUTF(RStr);
                 dos.flush();
                 b = bos.toByteArray();
                 dos.close();
                 RS.setRecord(1, b, 0, b.length);
             } catch (InvalidRecordIDException e) {
                 try {
                     RS.addRecord(b, 0, b.length);
                 } catch (RecordStoreException e1) {}
             } catch (Exception e) {}
         }
         if (RS != null) {
             try {
                 RS.closeRecordStore();
                 RS = null;
             } catch (RecordStoreException e) {} 
         }
     }
    /**
     * Opening with create set makes an empty store if none exists; an empty store or any read
     * failure returns null, and the finally block closes the store on those early returns too.
     */
    public String read(String Rname, boolean firstStart) {
        
        String result = null;
        RecordStore RS = null;
        try{
            RS = RecordStore.openRecordStore(Rname, true);
        } catch (RecordStoreException e) {
            RS = null;
        }
        try{
            if(RS != null){
                if(RS.getNumRecords()==0) {
                    return null;
                }
                
                DataInputStream dis = new DataInputStream(new ByteArrayInputStream(RS.getRecord(1)));
               firstStart = dis.readBoolean();
result = dis.readUTF();
dis.close();
            }
        }catch(Exception E){
            return null;
            
        }finally{
            if(RS != null){
                try{
                    RS.closeRecordStore();
                }catch(RecordStoreException e){}
            }
        }
        return result;
    }

/**
 * An empty store first gets one record so that setRecord(1) has a target; for example 42 is stored
 * as the text "42".
 */
public void savein(String storeName, int value){
	byte[] value_bytes=String.valueOf(value).getBytes();
	RecordStore rs=null;
	try{
		rs=RecordStore.openRecordStore(storeName, true);
		if (rs.getNumRecords()<1)rs.addRecord(value_bytes, 0, value_bytes.length);
		rs.setRecord(1,value_bytes,0,value_bytes.length);

		rs.closeRecordStore();
	}
	catch(Exception e){
		// A failed write still closes the store.
		try{
			if(rs!=null)rs.closeRecordStore();
		}
		catch(Exception e1){}
	}
}


 /**
  * The value argument is only overwritten: a stored "42" returns 42, while a missing store,
  * missing record or non-numeric text returns 0.
  */
 public int getin(String storeName,int value){

	RecordStore rs=null;
	try{
		rs=RecordStore.openRecordStore(storeName, false);
		byte b[]=rs.getRecord(1);
		value=Integer.parseInt(new String(b));
		rs.closeRecordStore();
	}
	catch(Exception e){
		value=0;
		// A missing or unreadable record still closes the store.
		try{
			if(rs!=null)rs.closeRecordStore();
		}
		catch(Exception e1){}
	}
	rs=null;
	return value;
}

}
