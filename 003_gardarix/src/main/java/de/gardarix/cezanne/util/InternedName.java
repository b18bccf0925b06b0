package de.gardarix.cezanne.util;

import de.gardarix.util.integrated.CodeGroup;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

/**
 * Helper class for fast identification of unique objects based on an interned
 * name.
 */
@CodeGroup("cezanne-util")
public class InternedName implements CezanneFactory.CezanneCreator<InternedName> {

  protected String name;
  protected int hash;
  
  public InternedName() {
  }
  
  public InternedName(String name) {
    this();
    setName(name);
  }
  
  /**
   * {@inheritDoc}
   */
  public InternedName create(Object template, Class<InternedName> type) {
    return new InternedName();
  }
  
  /**
   * Sets the name of this object.
   * 
   * @param name The name of this object. A null value is allowed.
   */
  public void setName(String name) {
    this.name = name == null ? null : name.intern();

    hash = HashCodeUtil.seed(this.getClass());
    hash = HashCodeUtil.hash(hash, this.name);
  }
  
  /**
   * Returns the name of this name.
   * 
   * @return The name of this name.
   */
  public String toString() {
    return name;
  }
  
  /**
   * Reference equalness check test for the name. The name
   * has to be interned through {@link InternedName#setName(String)}.
   */
  @Override
  @SuppressFBWarnings(value = "ES_COMPARING_STRINGS_WITH_EQ", justification = "Constructor ensures name is intern()")
  public boolean equals(Object obj) {
    if (obj == this) {
      return true;
    }
    if (obj == null) {
      return false;
    }
    if (getClass() != obj.getClass()) {
      return false;
    }
    InternedName other = (InternedName) obj;
    if (name != other.name) {
      return false;
    }
    return true;
  }
  
  @Override
  public int hashCode() {
    return hash;
  }
  
}
