/*
 * Defines a Binder interface with two calls, a boolean emulator query and a check with no result,
 * plus the server-side Stub that turns incoming transactions into calls on them. A subclass of
 * Stub supplies both methods. Transaction code 1 maps to isEmulator and code 2 to performCheck.
 * Any other code except the interface-description request goes to Binder.
 */
package app.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IEmulatorCheck extends IInterface {

    /**
     * Reached through transaction code 1; the Stub sends the result back as int 1 for true or 0
     * for false.
     */
    boolean isEmulator() throws RemoteException;

    /**
     * Reached through transaction code 2; only the no-exception header is written back.
     */
    void performCheck() throws RemoteException;

    abstract class Stub extends Binder implements IEmulatorCheck {

        public Stub() {
            // Registering under the descriptor lets a caller in the same process get this object
            // itself from queryLocalInterface, with no proxy in between.
            this.attachInterface(this, "com.snail.antifake.IEmulatorCheck");
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            if (code == 1) {
                // Throws if the parcel's interface token differs from this descriptor, so no
                // method runs for a mismatched caller.
                data.enforceInterface("com.snail.antifake.IEmulatorCheck");
                boolean result = this.isEmulator();
                // The header goes before the result because the reading side checks for an
                // exception before it reads the int.
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                return true;
            }else if (code == 2) {
                data.enforceInterface("com.snail.antifake.IEmulatorCheck");
                this.performCheck();
                reply.writeNoException();
                return true;
            }else if (code == INTERFACE_TRANSACTION) {
                // Answers the system's interface-description request with the same descriptor used
                // by attachInterface.
                reply.writeString("com.snail.antifake.IEmulatorCheck");
                return true;
            }else {
                // Binder handles its own reserved codes here and returns false for codes it does
                // not know.
                return super.onTransact(code, data, reply, flags);
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
