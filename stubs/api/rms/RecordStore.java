/*
 * Keeps each named store as a list of byte-array records whose ids count from 1, loaded from a
 * file in the activity's files dir and rewritten whole on every add, set and close.
 */
package api.rms;

import org.cocos2dx.lib.Cocos2dxActivity;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the J2ME-style record store library the game ports used. Records are byte arrays
 * with ids from 1, kept in one file per store under the running activity's files dir, so they
 * survive a restart.
 */
public class RecordStore {
	private final File file;
	private final List<byte[]> records = new ArrayList<byte[]>();

	private RecordStore(File file) throws IOException {
		this.file = file;
		if (file.exists()) {
			DataInputStream in = new DataInputStream(new FileInputStream(file));
			try {
				for (int n = in.readInt(); n > 0; n--) {
					byte[] record = new byte[in.readInt()];
					in.readFully(record);
					records.add(record);
				}
			} finally {
				in.close();
			}
		}
	}

	public static RecordStore openRecordStore(String name, boolean createIfNecessary) throws IOException {
		File file = new File(Cocos2dxActivity.getActivity().getFilesDir(), "rms_" + name);
		if (!file.exists() && !createIfNecessary) {
			throw new IOException("no record store " + name);
		}
		return new RecordStore(file);
	}

	public int getNumRecords() {
		return records.size();
	}

	public int addRecord(byte[] data, int offset, int numBytes) throws IOException {
		records.add(Arrays.copyOfRange(data, offset, offset + numBytes));
		save();
		return records.size();
	}

	public void setRecord(int recordId, byte[] data, int offset, int numBytes) throws IOException {
		records.set(recordId - 1, Arrays.copyOfRange(data, offset, offset + numBytes));
		save();
	}

	public byte[] getRecord(int recordId) {
		return records.get(recordId - 1).clone();
	}

	public void closeRecordStore() throws IOException {
		save();
	}

	private void save() throws IOException {
		DataOutputStream out = new DataOutputStream(new FileOutputStream(file));
		try {
			out.writeInt(records.size());
			for (byte[] record : records) {
				out.writeInt(record.length);
				out.write(record);
			}
		} finally {
			out.close();
		}
	}
}
