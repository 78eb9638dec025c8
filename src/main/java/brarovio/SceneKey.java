package brarovio;

import java.util.Objects;

/**
 * Use the values of scene, level, target, animator and parameter to locate the parameter.
 */
public class SceneKey {
    private String scene;
    private String target;
    private String animator;
    private String level;
    private String parameter;

    /**
     * Argument order is scene, level, target, animator, parameter and differs from field order.
     */
    public SceneKey(String scene, String level, String target, String animator, String parameter) {
        this.level = level;
        this.scene = scene;
        this.target = target;
        this.animator = animator;
        this.parameter = parameter;
    }

    public SceneKey() {}

    /**
     * Get animator value.
     *
     * @return animator value.
     */
    public String getAnimator() {
        return animator;
    }

    /**
     * Get level value.
     *
     * @return level value.
     */
    public String getLevel() {
        return level;
    }

    /**
     * Get parameter value.
     *
     * @return parameter value.
     */
    public String getParameter() {
        return parameter;
    }

    /**
     * Get scene value.
     *
     * @return scene value.
     */
    public String getScene() {
        return scene;
    }

    /**
     * Get target value.
     *
     * @return target value.
     */
    public String getTarget() {
        return target;
    }

    /**
     * Equals.
     *
     * @return true if equals, else is false.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        SceneKey key = (SceneKey) obj;
        // Every field must be non-null on this key, or equals throws NullPointerException.
        return scene.equals(key.scene) && level.equals(key.level)
            && target.equals(key.target) && animator.equals(key.animator) &&
            parameter.equals(key.parameter);
    }

    /**
     * Set animator value.
     *
     * @param animator animator value.
     */
    public void setAnimator(String animator) {
        this.animator = animator;
    }

    /**
     * Set level value.
     *
     * @param level level value.
     */
    public void setLevel(String level) {
        this.level = level;
    }

    /**
     * Set parameter value.
     *
     * @param parameter parameter value.
     */
    public void setParameter(String parameter) {
        this.parameter = parameter;
    }

    /**
     * Hash code.
     *
     * @return the hash code value.
     */
    @Override
    public int hashCode() {
        // Objects.hash accepts null fields, unlike equals.
        return Objects.hash(scene, level, target, animator, parameter);
    }

    /**
     * Set scene value.
     *
     * @param scene scene value.
     */
    public void setScene(String scene) {
        this.scene = scene;
    }

    /**
     * Set target value.
     *
     * @param target target value.
     */
    public void setTarget(String target) {
        this.target = target;
    }
}
