/*
 * Decodes an encoded image format from a file, a URL or a byte array into ARGB int pixels and
 * hands them out either as an ImageProducer or as images built through CezanneImageUtil.
 * readImageData opens the source, checks the header bytes and the body type, then parseImageBody
 * walks tagged fields in which dimensions and compression type have to come before the pixel field
 * that ends parsing. startProduction pushes one fully decoded image to a consumer, and createImage
 * chooses a route by ImageType. Consumers are not recorded, so each production or buffered
 * creation decodes the source again.
 */
package de.gardarix.cezanne.image;

import de.gardarix.cezanne.util.CezanneJavaUtil;
import de.gardarix.cezanne.util.EncodedDataReader;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.image.ColorModel;
import java.awt.image.ImageConsumer;
import java.awt.image.ImageProducer;
import java.awt.image.MemoryImageSource;
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.Charset;

/**
 * A simple image source that reads encoded data to provide ARGB pixels for an {@link Image} instance.
 * The data includes metadata, such as width and height of the image.
 * The producer is also able to take data directly from a byte array.
 */
@CodeGroup("cezanne-core")
public class EncodedImageProducer implements EncodedImageSource, ImageProducer {

    /**
     * Message texts filled once by the static block below and picked by index when exceptions are
     * built.
     */
    private static final String[] encodedStrings;

    static {
        // XOR-decodes the string table
        String[] raw = { "", "", "", "", "", "", "" };
        int[] key = { 99, 45, 19, 68, 87 };
        String[] decoded = new String[raw.length];
        for (int n = 0; n < raw.length; n++) {
            char[] chars = raw[n].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                // Each character is XORed with the key entry at its position modulo 5, so the key
                // repeats every five characters; intern lets equal results share one instance.
                chars[i] = (char) (chars[i] ^ key[i % 5]);
            }
            decoded[n] = new String(chars).intern();
        }
        encodedStrings = decoded;
    }

	/**
	 * The file of this image.
	 */
	protected File file;

	/**
	 * The URL of this image.
	 */
	protected URL url;

	/**
	 * The byte data of this image.
	 */
	protected byte[] data;

	/**
	 * Only the URL is set here; readImageData uses file first, then url, then data.
	 */
	public EncodedImageProducer(URL url) {
		this.url = url;
	}

	public Image createImage(ImageType target, GraphicsConfiguration config, CezanneImageUtil util) {
		switch (target) {
			case TOOLKIT: {
				return util.createToolkitImage(this);
			}
			case TOOLKIT_SOURCE_MEMORY: {
		      // When byte data is present the memory route falls back to the plain toolkit route,
		      // which still decodes through this producer.
		      if (this.data != null) {
		        return createImage(ImageType.TOOLKIT, config, util);
		      }
		      DecodedImage img = readImageData();
		      return util.createToolkitImage(new MemoryImageSource(img.width, img.height, img.pixels, 0, img.width));
			}
			case TOOLKIT_SOURCE_URL: {
		      if (this.data != null) {
		        // The URL route is refused when byte data is set.
		        throw new IllegalArgumentException(encodedStrings[1]);
		      }
		      return createImage(ImageType.TOOLKIT, config, util);
			}
			case BUFFERED_INT_ARGB: {
				// The buffered ARGB type skips the toolkit and builds the image straight from the
				// decoded pixel array.
				DecodedImage img = readImageData();
			     return util.createBufferedImage(img.width, img.height, img.pixels, target, config);
			}
			// Any other type first gets a toolkit image fed by this producer and then has
			// getImageSafe convert it to the target type.
			default:
				break;
		}
		// all other types go through getImageSafe
		return util.getImageSafe(util.createToolkitImage(this), target, config);
	}


	/**
	 * Does nothing.
	 * 
	 * @see ImageProducer#addConsumer(ImageConsumer)
	 */
	@Override
	public void addConsumer(ImageConsumer paramImageConsumer) {
	}

	/**
	 * Always returns <code>false</code>.
	 * 
	 * @see ImageProducer#isConsumer(ImageConsumer)
	 */
	@Override
	public boolean isConsumer(ImageConsumer paramImageConsumer) {
		// Since addConsumer stores nothing, no consumer is ever reported as registered.
		return false;
	}

	/**
	 * Does nothing.
	 * 
	 * @see ImageProducer#removeConsumer(ImageConsumer)
	 */
	@Override
	public void removeConsumer(ImageConsumer paramImageConsumer) {
	}

	/**
	 * Does nothing.
	 * 
	 * @see ImageProducer#requestTopDownLeftRightResend(ImageConsumer)
	 */
	@Override
	public void requestTopDownLeftRightResend(ImageConsumer paramImageConsumer) {
	}

	/**
	 * @see ImageProducer#startProduction(ImageConsumer)
	 */
	@Override
	public void startProduction(ImageConsumer paramImageConsumer) {
		try {
			DecodedImage img = readImageData();
			ColorModel model = ColorModel.getRGBdefault();
			paramImageConsumer.setDimensions(img.width, img.height);
			paramImageConsumer.setPixels(0, 0, img.width, img.height, model, img.pixels, 0, img.width);
			paramImageConsumer.imageComplete(ImageConsumer.STATICIMAGEDONE);
		}
		catch(RuntimeException th) {
			// The consumer is told about the failure before the exception travels on, so it does
			// not wait for pixels that never arrive.
			paramImageConsumer.imageComplete(ImageConsumer.IMAGEERROR);
			throw th;
		}
	}

	/**
	 * Reads the image data from the file, the URL or the byte data.
	 */
	protected DecodedImage readImageData() {
	  InputStream resource = null;
	  EncodedDataReader reader = null;
	  try {
		// Only the first non-null source is read; with none of the three set, an
		// IllegalArgumentException is thrown.
		if (file != null) {
			resource = new BufferedInputStream(new FileInputStream(file));
		}
		else if (url != null) {
			resource = new BufferedInputStream(url.openStream());
		}
		else if (data != null) {
		  	resource = new ByteArrayInputStream(data);
	  	}
  		else {
			throw new IllegalArgumentException(encodedStrings[5]);
		}
	    // The header has to match Log byte for byte, otherwise an InvalidHeaderException quotes
	    // the bytes that were read.
	    byte[] headerBytes = new byte[Log.length];
	    CezanneJavaUtil.readFully(resource, headerBytes);
	    if(CezanneJavaUtil.bytesEqual(headerBytes, Log) == false) {
	    	throw new InvalidHeaderException(encodedStrings[2] + new String(headerBytes, Charset.forName(encodedStrings[4])) + 
	    			encodedStrings[6]);
	    }
	    // At end of stream read returns -1, which the mask turns into 255, so a missing body type
	    // lands in the default branch as an IOException.
	    int bodyType = resource.read() & 0xff;
	    reader = new EncodedDataReader(resource);
	    // Parse content according to body type
	    switch(bodyType) {
	    case 1:
	      return parseImageBody(reader);
	    default:
		    throw new IOException(encodedStrings[3] + bodyType);
	    }
	  }
	  catch(Throwable e) {
		  // Checked exceptions and errors are wrapped, so callers only ever see RuntimeExceptions.
		  if(e instanceof RuntimeException) {
			  throw (RuntimeException)e;
		  }
		  throw new RuntimeException(e);
	  }
	  finally {
	    // The reader is closed when it exists; the stream is closed directly only when the failure
	    // came before the reader was built.
	    if(reader != null) { try { reader.close(); } catch (Exception ignored) { } }
	    else if(resource != null) { try { resource.close(); } catch (Exception ignored) { } }
	  }
	}

	/**
	 * Parses the fields of the image body until the pixel data has been read.
	 * 
	 * @param reader
	 *        The reader moved until after the body type.
	 * @return The decoded data.
	 * @throws IOException
	 */
	protected DecodedImage parseImageBody(EncodedDataReader reader) throws IOException {
	  DecodedImage result = new DecodedImage();
	  int compressionType = 0;
	  for(;;) {
	    // Fields are handled until field 4 returns; unknown ids are passed over without consuming
	    // anything here.
	    switch(reader.nextField().id) {
	    // If field 4 arrives before field 1, width and height are still 0 and the result has an
	    // empty pixel array.
	    case 1:
	      // Read the dimensions
	      result.width = reader.readInt();
	      result.height = reader.readInt();
	      break;
	    case 2: {
    	      // Subtype 1 sets two byte options and subtype 2 sets two int options, each with the
    	      // matching decoding mode; other subtypes leave the reader unchanged.
    	      switch(reader.read() & 0xFF) {
    	      	case 1:
    	      		reader.setPrimaryByteOption((byte) reader.read());
    	      		reader.setSecondaryByteOption((byte) reader.read());
    	      		reader.setDecodingMode(1);
    	      		break;
    	      	case 2:
    	      		reader.setPrimaryIntOption(reader.readInt());
    	      		reader.setSecondaryIntOption(reader.readInt());
    	      		reader.setDecodingMode(2);
    	      		break;
    	      	default:
    	      		break;
    	      }
		} break;
	    case 3:
	      compressionType = reader.read(); 
	      break;
	    case 4:
	      // A compression type left at 0 because field 3 never came ends in an IOException.
	      switch(compressionType) {
	      case 1:
	        readRawPixels(reader, result);
	        break;
	      case 2:
	        readRunLengthPixels(reader, result);
	        break;
	      default:
	      throw new IOException(encodedStrings[0] + compressionType);
	      }
	      return result;
	    default:
	      break;
	    }
	  }
	}

	protected void readRawPixels(EncodedDataReader reader, DecodedImage result) throws IOException {
		int numPixels = pixelCount(result);
		int[] pixelData = new int[numPixels];
		reader.readInts(pixelData);
		result.pixels = pixelData;
	}

	protected void readRunLengthPixels(EncodedDataReader reader, DecodedImage result) throws IOException {
		int pixel = 0;
		int numPixels = pixelCount(result);
		int[] pixelData = new int[numPixels];
		
		for(;pixel < numPixels;) {
			int runLength = reader.read();
			if(runLength < 0) {
				throw new IOException("Unexpected end of pixel data");
			}
			// With the high bit clear the byte is a count for one repeated int, so 0x03 followed
			// by V fills three pixels with V.
			if((runLength & 0x80) == 0) {
				// Packed.
				int value = reader.readInt();
				// The repeated value is consumed before this check, and a run of 5 with only 3
				// pixels left is rejected.
				if(runLength > numPixels - pixel) {
					throw new IOException("Run length exceeds image size");
				}
				while(runLength-- > 0) {
					pixelData[pixel ++] = value;
				}
			}
			else {
				// Not repeated
				runLength = runLength & ~0x80;
				// With the high bit set the low seven bits count literal ints, so 0x82 reads the
				// next two ints as two pixels.
				if(runLength > numPixels - pixel) {
					throw new IOException("Run length exceeds image size");
				}
				while(runLength-- > 0) {
					pixelData[pixel ++] = reader.readInt();
				}
			}
		}
		result.pixels = pixelData;
	}

	private static int pixelCount(DecodedImage result) throws IOException {
		// Multiplying as long keeps overflow out, so 50000 x 50000 gives 2.5 billion, which is
		// rejected rather than wrapping to a wrong int.
		long count = (long) result.width * (long) result.height;
		if(result.width < 0 || result.height < 0 || count > Integer.MAX_VALUE) {
			throw new IOException("Invalid image dimensions: " + result.width + "x" + result.height);
		}
		return (int) count;
	}

	/**
	 * Holds the decoded width, height and ARGB pixels of an image.
	 */
	protected static class DecodedImage {
		
		/**
		 * Pixels are stored row by row with a scan width equal to width, as startProduction and
		 * MemoryImageSource read them.
		 */
		public int width;
		public int height;
		public int[] pixels;
		
	}

	/**
	 * A runtime exception to announce an invalid header.
	 */
	public static class InvalidHeaderException extends RuntimeException {
	    private static final long serialVersionUID = 1L;
		public InvalidHeaderException(String message) {
	      super(message);
	    }
	  }

}
