/*
 * Static keeps one shared list of class ids, which each class's static initializer adds through
 * regClass, and hands that list to its Stack base. cinitclones(n) runs the static setup of the
 * class with id n, and clears(n) nulls that class's static state. MidletInfo loads a class named
 * Static from the launched MIDlet's package and attaches it as that MIDlet's stack.
 */
package app.core;

import b.teldetec.microedition.lcdui.Display;
import b.teldetec.microedition.lcdui.MID;

import java.util.Vector;

import lib.Stack;

public final class Static extends Stack {
 /**
  * Every Static instance shares this one vector, so ids registered before any instance exists are
  * included.
  */
 private static Vector staticvector= new Vector();
 public Static() { super(staticvector); }
 public static void regClass(int id) {
  // Ids are boxed by hand because Vector holds only objects.
  staticvector.addElement(new Integer(id));
 }
 public final void cinitclones(int n) {
  // Ids 0 to 18 each map to one class, and ids outside that range do nothing. BaseMidlet registers
  // 2 and HttpRequester 3, matching these cases.
  switch(n) {
   case 18: ConnectionBase.cinitclone(); break;
   case 17: Cache.cinitclone(); break;
   case 16: Building.cinitclone(); break;
   case 15: Utils.cinitclone(); break;
   case 14: Protocol.cinitclone(); break;
   case 13: Engine.cinitclone(); break;
   case 12: SessionReset.cinitclone(); break;
   case 11: IntHashMap.cinitclone(); break;
   case 10: IntList.cinitclone(); break;
   case 9: Session.cinitclone(); break;
   case 8: Settings.cinitclone(); break;
   case 7: Resources.cinitclone(); break;
   case 6: ConnectionConfig.cinitclone(); break;
   case 5: Task.cinitclone(); break;
   case 4: Registry.cinitclone(); break;
   case 3: HttpRequester.cinitclone(); break;
   case 2: BaseMidlet.cinitclone(); break;
   case 1: Display.cinitclone(); break;
   case 0: MID.cinitclone(); break;
  }
 }
 public final void clears(int n) {
  // Uses the same numbering as cinitclones, so an id registered once can be initialized and
  // cleared by the same number.
  switch(n) {
   case 18: ConnectionBase.clears(); break;
   case 17: Cache.clears(); break;
   case 16: Building.clears(); break;
   case 15: Utils.clears(); break;
   case 14: Protocol.clears(); break;
   case 13: Engine.clears(); break;
   case 12: SessionReset.clears(); break;
   case 11: IntHashMap.clears(); break;
   case 10: IntList.clears(); break;
   case 9: Session.clears(); break;
   case 8: Settings.clears(); break;
   case 7: Resources.clears(); break;
   case 6: ConnectionConfig.clears(); break;
   case 5: Task.clears(); break;
   case 4: Registry.clears(); break;
   case 3: HttpRequester.clears(); break;
   case 2: BaseMidlet.clears(); break;
   case 1: Display.clears(); break;
   case 0: MID.clears(); break;
  }
 }
}
