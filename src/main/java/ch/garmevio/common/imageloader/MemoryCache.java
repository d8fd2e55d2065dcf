package ch.garmevio.common.imageloader;

import java.util.ArrayList;
import java.util.List;

public class MemoryCache
{
  private static final int MAX_FILES = 15;
  /**
   * Entries over 10 KB, which is 10240 bytes, are not cached. Null data throws.
   */
  private static final int MAX_FILE_SIZE = 10*1024;

  private class MemoryRecord {
    public MemoryRecord(String url, byte[] data) {
      this.url = url;
      this.data = data;
    }

    String url;
    byte[] data;
  }

  private List<MemoryRecord> memory = new ArrayList<MemoryRecord>();

  public void putFile(String url, byte[] data) {
    if (data.length > MAX_FILE_SIZE) {
      return;
    }
    // A URL already cached gets the new data in its own record.
    for (MemoryRecord r: memory) {
      if (r.url.equals(url)) {
        r.data = data;
        return;
      }
    }
    if (memory.size() < MAX_FILES) {
      memory.add(new MemoryRecord(url, data));
    } else {
      // Once full, slot 0 is always overwritten, so the first 14 entries stay fixed.
      memory.set(0, new MemoryRecord(url, data));
    }
  }

  public byte[] getFile(String url) {
    for (MemoryRecord r: memory) {
      if (r.url.equals(url)) {
        return r.data;
      }
    }
    return null;
  }
}
