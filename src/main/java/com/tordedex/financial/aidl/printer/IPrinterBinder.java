/*
 * Defines a Binder interface for a printer service, along with the code that carries its calls
 * between processes. A client gets an implementation from Stub.asInterface. In the same process
 * this is the service object itself. Otherwise it is a Proxy that writes the interface token and
 * the arguments into a Parcel, sends them under a transaction code, and reads back an exception
 * marker plus, for every method except close and forcedClose, an int result. On the service side,
 * Stub.onTransact checks the token, reads the arguments in the same order, calls the concrete
 * method and writes the reply, while the _Parcel helpers give both sides one layout for nullable
 * objects and lists.
 */
package com.tordedex.financial.aidl.printer;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import java.util.List;

public interface IPrinterBinder extends IInterface {
   /**
    * Each Proxy call writes this token first and Stub.onTransact checks it, so both processes must
    * use the same string or enforceInterface throws SecurityException.
    */
   String DESCRIPTOR = "com.tordedex.financial.aidl.printer.IPrinterBinder";

   int open() throws RemoteException;

   int getPrinterStatus() throws RemoteException;

   int feedPaper(int feed) throws RemoteException;

   int setGray(int level) throws RemoteException;

   int setFont(String path) throws RemoteException;

   int setLineSpace(int pixels) throws RemoteException;

   int addText(TextPrintLine line) throws RemoteException;

   int addTextLines(List<TextPrintLine> lines) throws RemoteException;

   int wrapLine(int lines) throws RemoteException;

   int addBarcode(BarcodePrintLine line) throws RemoteException;

   int addBitmap(BitmapPrintLine line) throws RemoteException;

   int startPrint(int density, IPrintResultCallbackBinder printCallbackBinder) throws RemoteException;

   void close() throws RemoteException;

   void forcedClose() throws RemoteException;

   /**
    * Base class for the service-side implementation: a subclass supplies the printer methods, and
    * this class turns incoming transactions into calls on them.
    */
   public abstract static class Stub extends Binder implements IPrinterBinder {
      /**
       * Proxy sends these codes and onTransact switches on the same numbers, so changing a code on
       * only one side routes calls to the wrong method. They begin at 1, which equals Binder's
       * FIRST_CALL_TRANSACTION.
       */
      static final int TRANSACTION_open = 1;
      static final int TRANSACTION_getPrinterStatus = 2;
      static final int TRANSACTION_feedPaper = 3;
      static final int TRANSACTION_setGray = 4;
      static final int TRANSACTION_setFont = 5;
      static final int TRANSACTION_setLineSpace = 6;
      static final int TRANSACTION_addText = 7;
      static final int TRANSACTION_addTextLines = 8;
      static final int TRANSACTION_wrapLine = 9;
      static final int TRANSACTION_addBarcode = 10;
      static final int TRANSACTION_addBitmap = 11;
      static final int TRANSACTION_startPrint = 12;
      static final int TRANSACTION_close = 13;
      static final int TRANSACTION_forcedClose = 14;

      /**
       * Returns null for a null binder. If the binder lives in this process and was attached under
       * DESCRIPTOR, the local object is returned and calls skip parceling entirely. Any other
       * binder is wrapped in a Proxy that forwards each call as a transaction.
       */
      public static IPrinterBinder asInterface(IBinder iBinder) {
         if (iBinder == null) return null;
         IInterface iInterface = iBinder.queryLocalInterface(DESCRIPTOR);
         if(iInterface!=null&&iInterface instanceof IPrinterBinder) return (IPrinterBinder) iInterface;
         return new Proxy(iBinder);
      }

      public IBinder asBinder() {
         // The stub object is itself the binder that is handed out to clients.
         return this;
      }

      /**
       * Dispatches one incoming call: reads the arguments from data in the order Proxy wrote them,
       * calls the subclass method, then writes the no-exception marker followed by the int result,
       * which Proxy reads back in that same order.
       */
      public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
         // Only codes 1 to 14 carry a token. INTERFACE_TRANSACTION lies outside the call range, so
         // the descriptor query is answered without the check.
         if(code>=FIRST_CALL_TRANSACTION&&code<=LAST_CALL_TRANSACTION){
            data.enforceInterface(DESCRIPTOR);
         }
         int retVal=0;
         switch (code){
            case INTERFACE_TRANSACTION:
               reply.writeString(DESCRIPTOR);
               return true;
            case TRANSACTION_open:
               retVal=open();
               reply.writeNoException();
               reply.writeInt(retVal);
               return true;
            case TRANSACTION_getPrinterStatus:
               retVal=getPrinterStatus();
               reply.writeNoException();
               reply.writeInt(retVal);
               return true;
            case TRANSACTION_feedPaper:
               retVal=feedPaper(data.readInt());
               reply.writeNoException();
               reply.writeInt(retVal);
               return true;
            case TRANSACTION_setGray:
               retVal=setGray(data.readInt());
               reply.writeNoException();
               reply.writeInt(retVal);
               return true;
            case TRANSACTION_setFont:
               retVal=setFont(data.readString());
               reply.writeNoException();
               reply.writeInt(retVal);
               return true;
            case TRANSACTION_setLineSpace:
               retVal=setLineSpace(data.readInt());
               reply.writeNoException();
               reply.writeInt(retVal);
               return true;
            case TRANSACTION_addText:
               // A leading int marks whether a line follows; a zero marker gives addText a null
               // argument.
               retVal=addText(_Parcel.readTypedObject(data,TextPrintLine.CREATOR));
               reply.writeNoException();
               reply.writeInt(retVal);
               return true;
            case TRANSACTION_addTextLines:
               // Reads the count written by _Parcel.writeTypedList, returns null when the count is
               // -1, and then reads each entry together with its own presence marker.
               retVal=addTextLines(data.createTypedArrayList(TextPrintLine.CREATOR));
               reply.writeNoException();
               reply.writeInt(retVal);
               return true;
            case TRANSACTION_wrapLine:
               retVal=wrapLine(data.readInt());
               reply.writeNoException();
               reply.writeInt(retVal);
               return true;
            case TRANSACTION_addBarcode:
               retVal=addBarcode(_Parcel.readTypedObject(data, BarcodePrintLine.CREATOR));
               reply.writeNoException();
               reply.writeInt(retVal);
               return true;
            case TRANSACTION_addBitmap:
               retVal=addBitmap(_Parcel.readTypedObject(data, BitmapPrintLine.CREATOR));
               reply.writeNoException();
               reply.writeInt(retVal);
               return true;
            case TRANSACTION_startPrint:
               // The callback arrives as a binder and is turned back into the callback interface,
               // so the service can report the print result to the client through it.
               retVal=startPrint(data.readInt(), IPrintResultCallbackBinder.Stub.asInterface(data.readStrongBinder()));
               reply.writeNoException();
               reply.writeInt(retVal);
               return true;
            // close and forcedClose return nothing, so only the exception marker is written.
            case TRANSACTION_close:
               close();
               reply.writeNoException();
               return true;
            case TRANSACTION_forcedClose:
               forcedClose();
               reply.writeNoException();
               return true;
            // Unknown codes fall through to Binder's own handling, which answers a few system
            // codes and returns false for the rest.
            default:
               break;
         }
         return super.onTransact(code, data, reply, flags);
      }

      /**
       * Registers this object under DESCRIPTOR so that queryLocalInterface in asInterface finds it
       * when caller and service share a process.
       */
      public Stub() {
         this.attachInterface(this, DESCRIPTOR);
      }

      /**
       * 帮助类
       */
      public static class Proxy implements IPrinterBinder {
         /**
          * Binder of the remote service; every call is sent through its transact.
          */
         private IBinder mRemote;

         public Proxy(IBinder iBinder) {
            this.mRemote=iBinder;
         }

         public String getInterfaceDescriptor() {
            return DESCRIPTOR;
         }

         /**
          * Returns the remote binder, so passing a Proxy on to another process sends the service's
          * own binder rather than a new object.
          */
         public IBinder asBinder() {
            return mRemote;
         }

         /**
          * Every Proxy method follows one pattern: obtain request and reply Parcels, write the
          * token and arguments, and call transact with flags 0 so the caller blocks until the
          * service replies. It then rethrows, through readException, any exception the service
          * reported and reads the int result. The finally block recycles both Parcels even when
          * transact or readException throws.
          */
         @Override
         public int open() throws RemoteException {
            Parcel data=Parcel.obtain();
            Parcel reply=Parcel.obtain();
            int retVal=-1;
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               mRemote.transact(Stub.TRANSACTION_open, data, reply, 0);
               reply.readException();
               retVal=reply.readInt();
            } finally {
               reply.recycle();
               data.recycle();
            }
            return retVal;
         }

         @Override
         public int getPrinterStatus() throws RemoteException {
            Parcel data=Parcel.obtain();
            Parcel reply=Parcel.obtain();
            int retVal=-1;
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               mRemote.transact(Stub.TRANSACTION_getPrinterStatus, data, reply, 0);
               reply.readException();
               retVal=reply.readInt();
            } finally {
               reply.recycle();
               data.recycle();
            }
            return retVal;
         }

         @Override
         public int feedPaper(int feed) throws RemoteException {
            Parcel data=Parcel.obtain();
            Parcel reply=Parcel.obtain();
            int retVal=-1;
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               data.writeInt(feed);
               mRemote.transact(Stub.TRANSACTION_feedPaper, data, reply, 0);
               reply.readException();
               retVal=reply.readInt();
            } finally {
               reply.recycle();
               data.recycle();
            }
            return retVal;
         }

         @Override
         public int setGray(int level) throws RemoteException {
            Parcel data=Parcel.obtain();
            Parcel reply=Parcel.obtain();
            int retVal=-1;
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               data.writeInt(level);
               mRemote.transact(Stub.TRANSACTION_setGray, data, reply, 0);
               reply.readException();
               retVal=reply.readInt();
            } finally {
               reply.recycle();
               data.recycle();
            }
            return retVal;
         }

         @Override
         public int setFont(String path) throws RemoteException {
            Parcel data=Parcel.obtain();
            Parcel reply=Parcel.obtain();
            int retVal=-1;
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               // writeString accepts null, and the service's readString then yields null.
               data.writeString(path);
               mRemote.transact(Stub.TRANSACTION_setFont, data, reply, 0);
               reply.readException();
               retVal=reply.readInt();
            } finally {
               reply.recycle();
               data.recycle();
            }
            return retVal;
         }

         @Override
         public int setLineSpace(int pixels) throws RemoteException {
            Parcel data=Parcel.obtain();
            Parcel reply=Parcel.obtain();
            int retVal=-1;
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               data.writeInt(pixels);
               mRemote.transact(Stub.TRANSACTION_setLineSpace, data, reply, 0);
               reply.readException();
               retVal=reply.readInt();
            } finally {
               reply.recycle();
               data.recycle();
            }
            return retVal;
         }

         @Override
         public int addText(TextPrintLine line) throws RemoteException {
            Parcel data=Parcel.obtain();
            Parcel reply=Parcel.obtain();
            int retVal=-1;
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               // Writes 1 and then the line, or only 0 for a null line, matching
               // _Parcel.readTypedObject on the service side.
               _Parcel.writeTypedObject(data, line, 0);
               mRemote.transact(Stub.TRANSACTION_addText, data, reply, 0);
               reply.readException();
               retVal=reply.readInt();
            } finally {
               reply.recycle();
               data.recycle();
            }
            return retVal;
         }

         @Override
         public int addTextLines(List<TextPrintLine> lines) throws RemoteException {
            Parcel data=Parcel.obtain();
            Parcel reply=Parcel.obtain();
            int retVal=-1;
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               // Example: a list of two lines is written as 2, then 1 and the first line, then 1
               // and the second line; a null list is written as -1 alone.
               _Parcel.writeTypedList(data, lines, 0);
               mRemote.transact(Stub.TRANSACTION_addTextLines, data, reply, 0);
               reply.readException();
               retVal=reply.readInt();
            } finally {
               reply.recycle();
               data.recycle();
            }
            return retVal;
         }

         @Override
         public int wrapLine(int lines) throws RemoteException {
            Parcel data=Parcel.obtain();
            Parcel reply=Parcel.obtain();
            int retVal=-1;
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               data.writeInt(lines);
               mRemote.transact(Stub.TRANSACTION_wrapLine, data, reply, 0);
               reply.readException();
               retVal=reply.readInt();
            } finally {
               reply.recycle();
               data.recycle();
            }
            return retVal;
         }

         @Override
         public int addBarcode(BarcodePrintLine line) throws RemoteException {
            Parcel data=Parcel.obtain();
            Parcel reply=Parcel.obtain();
            int retVal=-1;
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               _Parcel.writeTypedObject(data, line, 0);
               mRemote.transact(Stub.TRANSACTION_addBarcode, data, reply, 0);
               reply.readException();
               retVal=reply.readInt();
            } finally {
               reply.recycle();
               data.recycle();
            }
            return retVal;
         }

         @Override
         public int addBitmap(BitmapPrintLine line) throws RemoteException {
            Parcel data=Parcel.obtain();
            Parcel reply=Parcel.obtain();
            int retVal=-1;
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               _Parcel.writeTypedObject(data, line, 0);
               mRemote.transact(Stub.TRANSACTION_addBitmap, data, reply, 0);
               reply.readException();
               retVal=reply.readInt();
            } finally {
               reply.recycle();
               data.recycle();
            }
            return retVal;
         }

         @Override
         public int startPrint(int density, IPrintResultCallbackBinder printCallbackBinder) throws RemoteException {
            Parcel data=Parcel.obtain();
            Parcel reply=Parcel.obtain();
            int retVal=-1;
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               data.writeInt(density);
               // Sends the callback as a binder reference rather than by value, so the service can
               // call back into this process; a null callback is sent as a null binder.
               data.writeStrongInterface(printCallbackBinder);
               mRemote.transact(Stub.TRANSACTION_startPrint, data, reply, 0);
               reply.readException();
               retVal=reply.readInt();
            } finally {
               reply.recycle();
               data.recycle();
            }
            return retVal;
         }

         /**
          * Same pattern as the methods above, but there is no result to read; the reply carries
          * only the exception marker.
          */
         @Override
         public void close() throws RemoteException {
            Parcel data=Parcel.obtain();
            Parcel reply=Parcel.obtain();
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               mRemote.transact(Stub.TRANSACTION_close, data, reply, 0);
               reply.readException();
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         @Override
         public void forcedClose() throws RemoteException {
            Parcel data=Parcel.obtain();
            Parcel reply=Parcel.obtain();
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               mRemote.transact(Stub.TRANSACTION_forcedClose, data, reply, 0);
               reply.readException();
            } finally {
               reply.recycle();
               data.recycle();
            }
         }
      }
   }

    /**
     * Helpers for nullable Parcelables. Each value is preceded by an int marker, 1 for present and
     * 0 for null, and each list by its size or by -1 for null. Their methods are private, but Stub
     * and Proxy can still call them because they are nested in the same top-level interface.
     */
    class _Parcel {
        static private <T> T readTypedObject(
                Parcel parcel, Parcelable.Creator<T> c) {
            // Any nonzero marker counts as present, and the creator then reads the object's fields
            // from the current position.
            if (parcel.readInt() != 0) {
                return c.createFromParcel(parcel);
            } else {
                return null;
            }
        }

        static private <T extends Parcelable> void writeTypedList(Parcel p, List<T> val, int parcelableFlags) {
            if (val == null) {
                p.writeInt(-1);
                return;
            }
            // The count is written before the entries so the reader knows how many to read. Null
            // elements are kept in place as 0 markers.
            int N = val.size();
            p.writeInt(N);
            for (int i=0; i<N; i++) {
                writeTypedObject(p, val.get(i), parcelableFlags);
            }
        }
        static private <T extends Parcelable> void writeTypedObject(
                Parcel parcel, T val, int parcelableFlags) {
            if (val != null) {
                parcel.writeInt(1);
                val.writeToParcel(parcel, parcelableFlags);
            } else {
                parcel.writeInt(0);
            }
        }
    }

    /**
     * Implementation in which every call does nothing: int methods return 0 and asBinder returns
     * null, so it has no binder that could be sent to another process.
     */
    class Default implements IPrinterBinder{

      @Override
      public int open() {
         return 0;
      }

      @Override
      public int getPrinterStatus() {
         return 0;
      }

      @Override
      public int feedPaper(int feed) {
         return 0;
      }

      @Override
      public int setGray(int level) {
         return 0;
      }

      @Override
      public int setFont(String path) {
         return 0;
      }

      @Override
      public int setLineSpace(int pixels) {
         return 0;
      }

      @Override
      public int addText(TextPrintLine line) {
         return 0;
      }

      @Override
      public int addTextLines(List<TextPrintLine> lines) {
         return 0;
      }

      @Override
      public int wrapLine(int lines) {
         return 0;
      }

      @Override
      public int addBarcode(BarcodePrintLine line) {
         return 0;
      }

      @Override
      public int addBitmap(BitmapPrintLine line) {
         return 0;
      }

      @Override
      public int startPrint(int density, IPrintResultCallbackBinder printCallbackBinder) {
         return 0;
      }

      @Override
      public void close() {

      }

      @Override
      public void forcedClose() {

      }

      @Override
      public IBinder asBinder() {
         return null;
      }
   }
}
