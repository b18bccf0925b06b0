package de.gardarix.cezanne;

import de.gardarix.cezanne.painter.CezannePainter;
import de.gardarix.cezanne.util.FieldStringBuilder;
import de.gardarix.cezanne.util.log.Loggable;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

/**
 * Represents a style for a specific component state and region state as well as for a style sheet.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class CezanneStyle extends CezanneBaseInfo implements Loggable {

    private static final long serialVersionUID = 1L;

    protected CezanneId styleId;

    protected CezanneStyle parent;

    protected Insets insets;

    protected CezanneGraphicsUtils graphics;

    protected StateInfoList stateInfoList;

    protected ValueLookupTable skin;

    private static final String[] STRINGS;

    // decodes the field labels and messages used by this class
    static {
        String[] decoded = new String[6];
        String[] target = decoded;
        int slot = 0;
        String encoded = "";
        int nextCase = -1;
        decode: while (true) {
            int currentCase = nextCase;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;
            int limit = length;
            char[] buffer = chars;
            int done;
            if (length <= 1) {
                done = 0;
            } else {
                done = 1;
            }
            while (true) {
                if (done == 0) {
                    char[] work = buffer;
                    int index = pos;
                    while (true) {
                        char ch = work[index];
                        int key;
                        switch (pos % 5) {
                            case 0:
                                key = 8;
                                break;
                            case 1:
                                key = 42;
                                break;
                            case 2:
                                key = 66;
                                break;
                            case 3:
                                key = 50;
                                break;
                            default:
                                key = 41;
                                break;
                        }
                        work[index] = (char) (ch ^ key);
                        pos++;
                        if (limit != 0) {
                            break;
                        }
                        work = buffer;
                        index = limit;
                    }
                    done = 1;
                    continue;
                }
                if (limit <= pos) {
                    String value = new String(buffer).intern();
                    switch (currentCase) {
                        case 0:
                            target[slot] = value;
                            target = decoded;
                            slot = 2;
                            encoded = "";
                            nextCase = 1;
                            continue decode;
                        case 1:
                            target[slot] = value;
                            target = decoded;
                            slot = 3;
                            encoded = "";
                            nextCase = 2;
                            continue decode;
                        case 2:
                            target[slot] = value;
                            target = decoded;
                            slot = 4;
                            encoded = "";
                            nextCase = 3;
                            continue decode;
                        case 3:
                            target[slot] = value;
                            target = decoded;
                            slot = 5;
                            encoded = "";
                            nextCase = 4;
                            continue decode;
                        case 4:
                            target[slot] = value;
                            STRINGS = decoded;
                            break decode;
                        default:
                            target[slot] = value;
                            target = decoded;
                            slot = 1;
                            encoded = "";
                            nextCase = 0;
                            continue decode;
                    }
                }
                done = 0;
            }
        }
    }

    /**
     * @return the name of the id, or null if there is no id
     */
    @Override
    public String getName() {
        return styleId == null ? null : styleId.asString();
    }

    /**
     * @return the id
     */
    @PrivateAPI
    public CezanneId getId() {
        return styleId;
    }

    /**
     * @param styleId the id to set
     */
    public void setStyleId(CezanneId styleId) {
        this.styleId = styleId;
    }

    /**
     * May be null.
     *
     * @return the parent style
     */
    public CezanneStyle getParent() {
        return parent;
    }

    /**
     * @param parent the style to set
     * @see #getParent()
     */
    public void setParent(CezanneStyle parent) {
        this.parent = parent;
    }

    /**
     * @return the insets
     */
    public Insets getInsets() {
        return insets;
    }

    /**
     * @param insets the insets to set
     */
    public void setInsets(Insets insets) {
        this.insets = insets;
    }

    /**
     * @return the graphics
     */
    public CezanneGraphicsUtils getGraphics() {
        return graphics;
    }

    /**
     * @param graphics the graphics to set
     */
    public void setGraphics(CezanneGraphicsUtils graphics) {
        this.graphics = graphics;
    }

    /**
     * @return all attached state infos, or null if there are none
     */
    @PrivateAPI
    public CezanneStateInfo[] getStateInfos() {
        return stateInfoList == null ? null : stateInfoList.toArray();
    }

    /**
     * @param index
     * @return the state info for the index, or null if there are no state infos
     */
    public CezanneStateInfo getStateInfo(int index) {
        return stateInfoList == null ? null : stateInfoList.get(index);
    }

    /**
     * @param stateInfo to add
     */
    public void addStateInfo(CezanneStateInfo stateInfo) {
        if (stateInfo == null) {
            throw new IllegalArgumentException(STRINGS[0]);
        }
        if (stateInfoList == null) {
            stateInfoList = new StateInfoList();
        }
        stateInfoList.add(stateInfo);
        stateInfo.setStyle(this);
    }

    /**
     * Copies this style; the copy gets this style as its parent.
     *
     * @param copier may be null
     * @return the copy
     */
    @Override
    public CezanneStyle copy(StyleCopier copier) {
        CezanneStyle obj = (CezanneStyle) super.copy(copier);
        obj.setParent(this);
        if (obj.insets != null && copier != null) {
            obj.insets = (Insets) obj.insets.clone();
            copier.afterCopy(null, null, obj.insets, null);
        }
        if (obj.stateInfoList != null) {
            obj.stateInfoList = obj.stateInfoList.copy(obj, copier);
        }
        return obj;
    }

    @Override
    protected FieldStringBuilder describe() {
        FieldStringBuilder fb = new FieldStringBuilder(this);
        fb.addField(STRINGS[2], styleId);
        fb.appendFieldsOf(super.describe());
        fb.addField(STRINGS[1], insets);
        fb.addField(STRINGS[3], graphics);
        fb.addField(STRINGS[4], stateInfoList);
        fb.addField(STRINGS[5], skin);
        return fb;
    }

    /**
     * @param stateFlag
     * @return the state info matching the state flag, returns null for no state info
     */
    public CezanneStateInfo resolveStateInfo(int stateFlag) {
        return stateInfoList == null ? null : stateInfoList.resolve(this, stateFlag);
    }

    /**
     * @param stateFlag
     * @return the state info matching the state flag, returns this style if no state info
     * was found.
     */
    public CezanneBaseInfo resolveBaseInfo(int stateFlag) {
        CezanneBaseInfo ret = resolveStateInfo(stateFlag);
        return ret == null ? this :ret;
    }

    /**
     * @param context supplies the region state
     * @param layer
     * @return the painter of the matching state info, else the painter of this style
     */
    public CezannePainter getPainter(CezanneContext<?> context, PaintLayer layer) {
        CezannePainter painter = null;
        CezanneStateInfo stateInfo = resolveStateInfo(context.getRegionState());
        if (stateInfo != null) {
            painter = stateInfo.getLayerPainter(layer);
            if (painter != null) return painter;
        }
        painter = getLayerPainter(layer);
        return painter;
    }

    /**
     * @return the skin
     */
    public ValueLookupTable getSkin() {
        return skin;
    }

    /**
     * @param skin the skin to set
     */
    public void setSkin(ValueLookupTable skin) {
        this.skin = skin;
    }

    /**
     * Collects the state infos for the component state of the given info (if not null) along the
     * parent chain, followed by the styles of the parent chain itself.
     * @param componentStateInfo
     */
    public List<CezanneBaseInfo> collectLayers(CezanneStateInfo componentStateInfo) {
        List<CezanneBaseInfo> layer = new ArrayList<CezanneBaseInfo>();
        if (componentStateInfo != null) {
            for(CezanneStyle p = this; p != null; p = p.getParent()) {
                CezanneStateInfo next = p.getStateInfo(componentStateInfo.getComponentState());
                if (next != null) {
                    layer.add(next);
                }
            }
        }
        for(CezanneStyle p = this; p != null; p = p.getParent()) {
            layer.add(p);
        }
        return layer;
    }

}
