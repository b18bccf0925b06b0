/*
 * Serves icons from a directory tree on the local file system. load sets rootDir from a
 * collection's URL, and every other method builds its paths from rootDir, so load must succeed
 * first. collectItems either walks the tree and turns each icon file into entries, or, when the
 * context already holds a series, only reloads that series' locale metadata. A file with extension
 * entry 3 yields one entry per image that ICODecoder finds in it. Per-icon and per-collection
 * metadata live in XML files under rootDir, read through SaxParserPool and written through
 * XmlWriterFactory.
 */
package de.gardarix.iconbook;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;

import net.sf.image4j.codec.ico.ICODecoder;

import de.gardarix.Request;
import de.gardarix.iconbook.model.CompositeIcon;
import de.gardarix.iconbook.model.Icon2;
import de.gardarix.iconbook.model.IconEntry;
import de.gardarix.iconbook.model.LocalizedItem;
import de.gardarix.iconbook.model.OverlaySettings;
import unnamed.Log;

public class DirectoryIconSource extends PathUtil
{
    protected File rootDir;

    @Override
    public boolean load(LocalizedItem item)
    {
        // If the protocol matches entry 10, the URL's path is parsed again as a URL, and the
        // result is accepted only if its protocol then matches entry 9. Any exception, such as a
        // null URL or a URI that File rejects, returns false and leaves rootDir unchanged, because
        // the assignment never runs.
        try
        {
            URL baseUrl = item.getFileUrl();
            if (baseUrl.getProtocol().equals(strings[ 10 ]))
            {
                baseUrl = new URL(baseUrl.getPath());
            }
            if (!baseUrl.getProtocol().equals(strings[ 9 ]))
                return false;
            rootDir = new File(baseUrl.toURI());
            return true;
        }
        catch (Exception ex)
        {
            return false;
        }
    }

    @Override
    public Collection<Icon2> collectItems(Request<IconSetContext<Icon2>, Collection<Icon2>, String> task)
    {
        // A null series means a first load: the tree is scanned and entries are built with
        // progress reporting. Otherwise the given icons are kept in iteration order and only their
        // metadata is reloaded, using the context's copy() as the locale.
        Collection<Icon2> series = task.getContext().getSeries();
        if (series == null)
        {
            List<File> iconFiles = listIconFiles();
            return buildIconEntries(task, iconFiles);
        }
        else
        {
            Collection<Icon2> result = new ArrayList<>();
            for (Icon2 icon : series)
            {
                localize(icon, task.getContext().copy());
                result.add(icon);
            }
            return result;
        }
    }

    protected List<File> listIconFiles()
    {
        ArrayList<File> result = new ArrayList<>();
        collectIconFiles(rootDir,
                result);

        return result;
    }

    protected void collectIconFiles(File root,
                                    List<File> result)
    {
        // Depth-first: directories are descended in listFiles order and are never added
        // themselves. A file is added if its extension equals entry 4, or if it equals entry 3 and
        // the absolute path does not start with '.'.
        if (root.isDirectory())
        {
            for (File child : root.listFiles())
            {
                collectIconFiles(child, result);
            }
            return;
        }
        String ext = FileUtil.getExtension(root);
        if (strings[ 4 ].equals(ext)
            || (strings[ 3 ].equals(ext)
                && root.getAbsolutePath().indexOf('.') != 0))
        {
            result.add(root);
        }
    }

    protected List<Icon2> buildIconEntries(Request<IconSetContext<Icon2>, Collection<Icon2>, String> task,
                                           List<File> fileList)
    {
        // names maps each base name to the entries created for it so far. It is shared across all
        // files, so same-named icons in different folders get rising indexes.
        HashMap<String, List<Icon2>> names = new HashMap<>();
        List<Icon2> indexedList = new ArrayList<Icon2>();
        task.setTotal(fileList.size());
        for (int i = 0; i < fileList.size(); i++)
        {
            File file = fileList.get(i);
            // Progress is set to the file's index before it is loaded. A pause blocks in
            // waitWhilePaused, and a cancellation ends the loop with only the entries built so
            // far.
            task.setProgress(i);
            task.publish(file.getName());
            if (task.isPaused())
            {
                task.waitWhilePaused();
            }
            if (task.isCancelled())
                break;
            Collection<Icon2> page = loadFile(task.getContext().getKey(),
                    file,
                    names,
                    fileList.size(),
                    i,
                    task.getContext().copy());
            indexedList.addAll(page);
        }
        // Also runs after a cancellation, so progress ends at the file count.
        task.setProgress(fileList.size());
        return indexedList;
    }

    protected Collection<Icon2> loadFile(LocalizedItem collection,
                                         File file,
                                         Map<String, List<Icon2>> names,
                                         int totalSteps,
                                         int step,
                                         Locale locale)
    {
        // Returns null for a missing file and otherwise a list that may be empty.
        if (!file.exists())
        {
            Logger.getLogger(getClass().getName()).log(Level.WARNING,
                    strings[ 5 ]
                            + file.getAbsolutePath());
            return null;
        }
        Collection<Icon2> result = new ArrayList<>();
        // A file with extension entry 4 gives at most one entry, using its own URL as resolved by
        // ActionFlags.
        if (strings[ 4 ].equals(FileUtil.getExtension(file)))
        {
            URL url = null;
            try
            {
                url = ActionFlags.resolve(file.toURI().toURL());
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
            Icon2 entry = createEntry(collection,
                    url,
                    file,
                    names,
                    totalSteps,
                    step,
                    locale);
            if (entry != null)
                result.add(entry);
        }
        if (strings[ 3 ].equals(FileUtil.getExtension(file)))
        {
            try
            {
                // One entry is built per decoded image, addressed by pageUrl with the image's
                // index. An IOException from read is printed, and the file then yields no entries.
                List<BufferedImage> icons = ICODecoder.read(file);
                for (int i = 0; i < icons.size(); i++)
                {
                    Icon2 entry = createEntry(collection,
                            pageUrl(file.getPath(),
                                    i),
                            file,
                            names,
                            totalSteps,
                            step,
                            locale);
                    if (entry != null)
                        result.add(entry);
                }
            }
            catch (IOException ex)
            {
                ex.printStackTrace();
            }
        }
        return result;
    }

    protected Icon2 createEntry(LocalizedItem collection,
                                URL url,
                                File file,
                                Map<String, List<Icon2>> names,
                                int totalSteps,
                                int step,
                                Locale locale)
    {
        // The id joins the base name, the count of earlier entries with that name, and the
        // collection name. If names already holds two entries for "a" in collection "c", index is
        // 2 and the id is "a2c".
        String name = baseName(file.getName());
        // The relative folder comes from text replacement. With rootDir /r and file /r/sub/x.png,
        // removing /r gives /sub/x.png, and removing the file name then gives /sub/.
        String relPathname = file.getAbsolutePath().replace(rootDir.getAbsolutePath(),
                "");
        relPathname = relPathname.replace(file.getName(),
                "");
        List<Icon2> entryList = names.get(name);
        if (entryList == null)
        {
            entryList = new ArrayList<>();
            names.put(name,
                    entryList);
        }
        int index = entryList.size();
        Icon2 entry = new IconEntry(name + ""
                + index + ""
                + collection.getName(),
                collection);
        entry.setName(name);
        // The entry enters names before its image is checked. A file whose image fails still uses
        // up an index and stays in that list, even though null is returned.
        entryList.add(entry);
        entry.setTitle(name);
        ImageIcon image = new ImageIcon(url);
        Dimension size = new Dimension(image.getIconWidth(),
                image.getIconHeight());

        // ImageIcon reports -1 for width or height when the image could not be loaded, so such a
        // file produces no entry.
        if (size.width == -1
                || size.height == -1)
        {
            return null;
        }

        entry.setSize(size);
        entry.setIcon(image);
        entry.setRelativePathname(relPathname);
        localize(entry,
                locale);
        return entry;
    }

    public URL pageUrl(String pathname,
                       int index)
    {
        try
        {
            // The URL gets an IcoStreamHandler bound to this source, so that handler opens it. The
            // spec is entry 0, then the path, then the index: image 3 of a file appends "3". A
            // malformed spec is printed and null is returned.
            return new URL(null,
                    strings[ 0 ] + pathname + ""
                            + index,
                    new IcoStreamHandler(this));
        }
        catch (MalformedURLException ex)
        {
            ex.printStackTrace();
        }
        return null;
    }

    @Override
    public <T extends Icon2> Collection<OverlaySettings> getEntries(Request<IconSetContext<T>, Collection<T>, String> task)
    {
        // Reads the collection's item list with ItemListParser2. A missing file is logged with the
        // collection name and gives an empty list, and a parse error also gives an empty list
        // after printing it.
        final File md = metadataFile(task.getContext().getKey());
        if (!md.isFile())
        {
            Log.info(this,
                    strings[ 6 ]
                            + task.getContext().getKey().getName());
            return Collections.emptyList();
        }
        ItemListParser2 parser = new ItemListParser2();
        try
        {
            SaxParserPool.parse(md,
                    parser);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            return Collections.emptyList();
        }
        return parser.getItems();
    }

    protected File metadataFile(LocalizedItem collection)
    {
        // The path is rootDir / entry 8 / entry 12, depending only on rootDir. save writes this
        // same file and getEntries reads it.
        return new File(rootDir,
                strings[ 8 ] + File.separator
                + strings[ 12 ]);
    }

    @Override
    public <T extends Icon2> void localize(T icon,
                                           Locale locale)
    {
        // If the icon's file for this locale is absent, the icon is left unchanged. Otherwise it
        // is parsed into the icon through IconXmlHandler, and parse errors are printed without
        // being rethrown.
        File md = metadataFileFor(icon,
                locale);
        if (!md.isFile())
        {
            return;
        }
        try
        {
            SaxParserPool.parse(md,
                    new IconXmlHandler(icon));
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    @Override
    public void localizeAll(Collection<Icon2> result,
                            Locale locale)
    {
        // Writes rather than reads: each icon's metadata goes to its locale file. If writeMetadata
        // cannot create a directory it throws IllegalArgumentException, which stops the loop at
        // that icon.
        for (Icon2 icon : result)
        {
            writeMetadata(icon,
                    metadataFileFor(icon,
                            locale));
        }
    }

    protected File metadataFileFor(Icon2 icon,
                                   Locale locale)
    {
        // A null locale leaves the locale segment empty. Locale de_DE and icon "save" give rootDir
        // / entry 8 / de_DE / "save" followed by entry 11.
        String lang = locale == null ? ""
                : locale.toString();
        return new File(rootDir,
                strings[ 8 ] + File.separator
                + lang + File.separator
                + icon.getName() + strings[ 11 ]);
    }

    protected void writeMetadata(Icon2 icon,
                                 File target)
    {
        // Parent directories are created first, and failure throws IllegalArgumentException before
        // any file is opened.
        if (!FileUtil.ensureDirectory(target.getParentFile()))
            throw new IllegalArgumentException(strings[ 2 ]);
        XmlWriter xmlWriter = null;
        try
        {
            xmlWriter = XmlWriterFactory.create(target);
            XmlWriterFactory.startDocument(xmlWriter,
                    strings[ 8 ]);

            IconXmlHandler.writeIcon(xmlWriter,
                    icon,
                    null,
                    null);
        }
        catch (Exception ex)
        {
            // Errors while creating or writing the file are only logged, so the caller is not told
            // that the write failed.
            Log.info(this,
                    strings[ 7 ],
                    ex);
        }
        finally
        {
            // Close is attempted only if the writer was created, and any error from close is
            // ignored.
            if (xmlWriter != null)
            {
                try
                {
                    xmlWriter.close();
                }
                catch (Exception ex)
                {
                }
            }
        }
    }

    @Override
    public void save(Request<IconSetContext<CompositeIcon>, Collection<CompositeIcon>, CompositeIcon> task)
    {
        // Writes the context's series as the collection item list to the file from metadataFile,
        // which getEntries later parses. Directory failure throws, write errors are only logged,
        // and close errors are ignored, as in writeMetadata.
        File md = metadataFile(task.getContext().getKey());
        if (!FileUtil.ensureDirectory(md.getParentFile()))
            throw new IllegalArgumentException(strings[ 2 ]);
        XmlWriter xmlWriter = null;
        try
        {
            xmlWriter = XmlWriterFactory.create(md);
            ItemListParser2.writeItems(xmlWriter,
                    task.getContext().getSeries());
        }
        catch (Exception ex)
        {
            Log.info(this,
                    strings[ 1 ],
                    ex);
        }
        finally
        {
            if (xmlWriter != null)
            {
                try
                {
                    xmlWriter.close();
                }
                catch (Exception ex)
                {
                }
            }
        }
    }

    private static final String[] strings;

    // Decodes the XOR-obfuscated string table.
    static
    {
        // Same scheme as the other string tables but with its own five keys. This class reads all
        // thirteen entries, indexes 0 to 12.
        String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "" };
        String[] decoded = new String[ encoded.length ];
        for (int index = 0; index < encoded.length; index++)
        {
            char[] chars = encoded[ index ].toCharArray();
            for (int i = 0; i < chars.length; i++)
            {
                int key;
                switch (i % 5)
                {
                    case 0:
                        key = 114;
                        break;
                    case 1:
                        key = 14;
                        break;
                    case 2:
                        key = 52;
                        break;
                    case 3:
                        key = 28;
                        break;
                    default:
                        key = 83;
                        break;
                }
                chars[ i ] = (char) (chars[ i ] ^ key);
            }
            decoded[ index ] = new String(chars).intern();
        }
        strings = decoded;
    }
}
