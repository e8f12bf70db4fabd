/*
 * Holds three Integer values and one String value, each behind a getter and setter that store and
 * return it unchanged. Nothing checks one value against another, so no relation between Capacity
 * and m_MaxCapacity is kept.
 */
package ae.gov.jallanor.smartmazad.pojo;

public class LetterofInvitation {

    /**
     * The Integer fields are boxed and start null, so unboxing them before they are set throws
     * NullPointerException.
     */
    private Integer Capacity;
    private Integer m_MaxCapacity;
    private String m_StringValue;
    private Integer m_currentThread;

    public Integer getM_MaxCapacity() {
        return m_MaxCapacity;
    }

    public void setM_MaxCapacity(Integer m_MaxCapacity) {
        this.m_MaxCapacity = m_MaxCapacity;
    }


    public Integer getCapacity() {
        return Capacity;
    }

    public void setCapacity(Integer value) {
        this.Capacity = value;
    }

    public String getM_StringValue() {
        return m_StringValue;
    }

    public void setM_StringValue(String m_StringValue) {
        this.m_StringValue = m_StringValue;
    }

    public Integer getM_currentThread() {
        return m_currentThread;
    }

    public void setM_currentThread(Integer m_currentThread) {
        this.m_currentThread = m_currentThread;
    }


}
