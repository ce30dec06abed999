package cn.cyvinex.sing.model;

/**
 * 省或城市: its name and its administrative code
 */
public class CityEntity {

    private final String name;
    private final String code;

    public CityEntity(String name, String code) {
        this.name = name;
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    /**
     * The name, as the picker shows it.
     */
    @Override
    public String toString() {
        return name;
    }
}
