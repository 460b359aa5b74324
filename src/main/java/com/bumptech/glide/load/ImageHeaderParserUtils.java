/*
 * Asks a list of image header parsers, in order, for an image's orientation or type, and returns
 * the first answer that is not the "unknown" value. The stream forms wrap a stream without mark
 * support in a RecyclableBufferedInputStream backed by the given ArrayPool. They mark it once and
 * reset it after every parser, so each parser starts from the same byte. The ByteBuffer form
 * passes the same buffer object to each parser.
 */
package com.bumptech.glide.load;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

public final class ImageHeaderParserUtils {
   /**
    * Returns -1 for a null stream, an empty parser list, or when every parser returns -1.
    * Otherwise the first other value wins: parsers answering -1 then 6 give 6, and any later
    * parsers are not asked.
    */
   public static int getOrientation(@NonNull List<ImageHeaderParser> parsers, @Nullable InputStream stream, @NonNull ArrayPool arrayPool) throws IOException {
      if (stream == null) {
         return -1;
      } else {
         InputStream markedStream = stream;
         if (!stream.markSupported()) {
            // The wrapper adds mark/reset support, with its buffer taken from arrayPool.
            markedStream = new RecyclableBufferedInputStream(stream, arrayPool);
         }

         // 5 MB mark limit so the stream can be rewound after each parser
         markedStream.mark(5242880);
         int size = parsers.size();
         int index = 0;
         int result;

         while(true) {
            if (index >= size) {
               result = -1;
               break;
            }

            ImageHeaderParser parser = parsers.get(index);

            int orientation;
            try {
               orientation = parser.getOrientation(markedStream, arrayPool);
            } finally {
               // Reset sits in finally, so the stream is rewound even when a parser throws; the
               // exception still reaches the caller.
               markedStream.reset();
            }

            if (orientation != -1) {
               result = orientation;
               break;
            }

            ++index;
         }

         return result;
      }
   }

   /**
    * The same first-match search as getOrientation, with UNKNOWN as the no-answer value for a null
    * stream, an empty list or no match.
    */
   @NonNull
   public static ImageHeaderParser.ImageType getType(@NonNull List<ImageHeaderParser> parsers, @Nullable InputStream stream, @NonNull ArrayPool arrayPool) throws IOException {
      if (stream == null) {
         return ImageHeaderParser.ImageType.UNKNOWN;
      } else {
         InputStream markedStream = stream;
         if (!stream.markSupported()) {
            markedStream = new RecyclableBufferedInputStream(stream, arrayPool);
         }

         // 5 MB mark limit so the stream can be rewound after each parser
         markedStream.mark(5242880);
         int size = parsers.size();
         int index = 0;
         ImageHeaderParser.ImageType result;

         while(true) {
            if (index >= size) {
               result = ImageHeaderParser.ImageType.UNKNOWN;
               break;
            }

            ImageHeaderParser parser = parsers.get(index);
            ImageHeaderParser.ImageType type;

            try {
               type = parser.getType(markedStream);
            } finally {
               // When the caller's own stream supported mark, this also leaves it at its marked
               // start on return.
               markedStream.reset();
            }

            if (type != ImageHeaderParser.ImageType.UNKNOWN) {
               result = type;
               break;
            }

            ++index;
         }

         return result;
      }
   }

   /**
    * No mark or reset here; each parser gets the same buffer object. A null buffer gives UNKNOWN.
    */
   @NonNull
   public static ImageHeaderParser.ImageType getType(@NonNull List<ImageHeaderParser> parsers, @Nullable ByteBuffer buffer) throws IOException {
      if (buffer == null) {
         return ImageHeaderParser.ImageType.UNKNOWN;
      } else {
         int size = parsers.size();
         int index = 0;
         ImageHeaderParser.ImageType result;

         while(true) {
            if (index >= size) {
               result = ImageHeaderParser.ImageType.UNKNOWN;
               break;
            }

            // Parsers are asked in list order, and the first type other than UNKNOWN ends the
            // loop.
            ImageHeaderParser.ImageType type = parsers.get(index).getType(buffer);
            if (type != ImageHeaderParser.ImageType.UNKNOWN) {
               result = type;
               break;
            }

            ++index;
         }

         return result;
      }
   }
}
