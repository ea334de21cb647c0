/*
 * Stores named items as files that share one extension, inside a directory that a
 * DirectoryProvider supplies afresh on every call. The class implements the PersistentPool
 * operations: listing, existence checks, path lookup, opening streams and deletion. When the
 * provider returns no directory, each operation yields an empty list, false or null instead of
 * touching the file system. The file for a name is always the directory plus the name, a dot and
 * the extension.
 */
package com.dorralio.android;

import com.dorralio.Log2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class StoragePool extends PersistentPool
{
   protected String extension;
   protected DirectoryProvider root;
   
   public StoragePool(DirectoryProvider root, String extension)
   {
      this.root = root;
      this.extension = extension;
   }

   @Override
   public String[] listNames()
   {
      File file = root.getDirectory();
      // The raw directory listing is narrowed to the entries carrying this pool's extension.
      return (file != null) ? filterByExtension(file.list(), extension) : new String[0];
   }

   @Override
   public boolean exists(String name)
   {
      File dir = root.getDirectory();
      return (dir != null) ? new File(dir, name + '.' + extension).exists() : false;
   }

   @Override
   public String getPath(String name)
   {
      File dir = root.getDirectory();
      return (dir != null) ? dir.getAbsolutePath() + File.separator + name + '.' + extension : null;
   }

   @Override
   public InputStream openInput(String name)
   {
      InputStream stream = null;
      File dir = root.getDirectory();
      if (dir != null)
      {
         File file = new File(dir, name + '.' + extension);
         try
         {
            stream = new FileInputStream(file);
         }
         catch(FileNotFoundException e)
         {
            // A missing or unopenable file is only logged, so callers must be ready for a null
            // stream.
            Log2.logException("StoragePool.read (" + dir.getName() + "," + extension + "): File not found", e);
         }
      }
      return stream;
   }
   
   @Override
   public OutputStream openOutput(String name)
   {
      OutputStream stream = null;
      File dir = root.getDirectory();
      if (dir != null)
      {
         File file = new File(dir, name + '.' + extension);
         try
         {
            // Opening the stream creates the file, or truncates it if it already exists.
            stream = new FileOutputStream(file);
         }
         catch(FileNotFoundException e)
         {
            Log2.logException("StoragePool.write (" + dir.getName() + "," + extension + "): File not found", e);
         }
      }
      return stream;
   }

   public void delete(String name)
   {
      File dir = root.getDirectory();
      if (dir != null)
      {
         File file = new File(dir, name + '.' + extension);
         if (file.exists())
            file.delete();
      }
   }

}
