/*
 * Deletes shared PIN entries older than three days from the Firebase database, using the database
 * instance held by ServerExchange.INSTANCE. clearOld first writes the server timestamp placeholder
 * to a "temp" node under ExchangeByPIN and reads it back once, so the cutoff uses the server's
 * clock. internal_RemoveOld then reads every entry under ExchangeByPIN once. It removes each entry
 * whose info/created_server_time is more than MAX_AGE before that time. The "temp" node sits among
 * those entries but has no info child, so the scan skips it.
 */
package ch.garmevio.smartlist.server_exchange;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.ValueEventListener;

import java.util.concurrent.TimeUnit;

class ServerDBClear {

    /**
     * Three days in milliseconds, 259,200,000, compared against differences of server timestamps.
     */
    private static final long MAX_AGE = TimeUnit.DAYS.toMillis(3);

    static void clearOld()
    {
        final DatabaseReference tempRef = ServerExchange.INSTANCE.mDatabase.getReference(ServerExchange.ExchangeByPIN).child("temp");
        // The server replaces ServerValue.TIMESTAMP with its own time in milliseconds, the same
        // clock that stamps created_server_time on upload, so device clock differences do not
        // affect expiry.
        tempRef.setValue(ServerValue.TIMESTAMP);
        tempRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.getValue() != null) {
                    long time = Long.parseLong(dataSnapshot.getValue().toString());
                    if(time > 0)
                        internal_RemoveOld(time);
                    // The temp node is removed after reading, whether or not the cleanup pass was
                    // started.
                    dataSnapshot.getRef().removeValue();
                }
            }
            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    private static void internal_RemoveOld(final long currentTime)
    {
        DatabaseReference mReference = ServerExchange.INSTANCE.mDatabase.getReference(ServerExchange.ExchangeByPIN);
            mReference.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // Entries lacking info, created_server_time or a value are kept, since no age
                    // can be computed for them.
                    for(DataSnapshot child : dataSnapshot.getChildren())
                    {
                        if(child.hasChild(ServerExchange.ExchangePIN_Info))
                        {
                            DataSnapshot sInfo = child.child(ServerExchange.ExchangePIN_Info);
                            if (sInfo.hasChild(ServerExchange.ExchangePIN_Info_CreatedServerTime)) {
                                DataSnapshot sCreatedServerTime = sInfo.child(ServerExchange.ExchangePIN_Info_CreatedServerTime);
                                if (sCreatedServerTime.getValue() != null) {
                                    long ct = Long.parseLong(sCreatedServerTime.getValue().toString());

                                    // Example: currentTime 1,000,300,000,000 and ct
                                    // 1,000,000,000,000 differ by 300,000,000 ms, which exceeds
                                    // 259,200,000, so the entry is removed.
                                    if((currentTime - ct) > MAX_AGE)
                                        child.getRef().removeValue();
                                }
                            }
                        }
                    }
                }
                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });
    }


}
