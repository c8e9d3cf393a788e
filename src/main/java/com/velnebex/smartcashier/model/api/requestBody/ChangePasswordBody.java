/*
 * Holds a current and a new password string as an immutable value, and carries a
 * kotlinx.serialization serializer that maps them to the elements "current_password" (index 0) and
 * "new_password" (index 1). Encoding goes through serialize, which opens a structure and hands the
 * writing to write$Self. Decoding goes through deserialize, which collects each element together
 * with a bitmask of the ones that arrived, then passes both to the marker constructor, which
 * rejects an incomplete mask. Both strings are nullable throughout, so a null is written and read
 * as an explicit null.
 */
package com.velnebex.smartcashier.model.api.requestBody;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.UnknownFieldException;
import kotlinx.serialization.builtins.BuiltinSerializersKt;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.PluginExceptionsKt;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.SerializationConstructorMarker;
import kotlinx.serialization.internal.StringSerializer;

public final class ChangePasswordBody {

    /**
     * Static entry point whose serializer() returns the one shared $serializer instance, so
     * callers never build their own.
     */
    public static final Companion Companion = new Companion(null);
    private final String current_password;
    private final String new_password;


    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final KSerializer<ChangePasswordBody> serializer() {
            return $serializer.INSTANCE;
        }
    }

    public static final class $serializer implements GeneratedSerializer<ChangePasswordBody> {
        public static final $serializer INSTANCE = new $serializer();
        /**
         * The element indices used in encoding and decoding follow the order of the addElement
         * calls; false marks each element as required.
         */
        public static final SerialDescriptor descriptor;

        static {
            PluginGeneratedSerialDescriptor generatedDescriptor = new PluginGeneratedSerialDescriptor("com.velnebex.smartcashier.model.api.requestBody.ChangePasswordBody", INSTANCE, 2);
            generatedDescriptor.addElement("current_password", false);
            generatedDescriptor.addElement("new_password", false);
            descriptor = generatedDescriptor;
        }

        private $serializer() {
        }

        @Override
        public SerialDescriptor getDescriptor() {
            return descriptor;
        }

        @Override
        public KSerializer<?>[] typeParametersSerializers() {
            return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
        }

        @Override
        public KSerializer<?>[] childSerializers() {
            // One serializer per element, in index order; both are nullable String serializers,
            // which matches the nullable reads and writes below.
            return new KSerializer[]{BuiltinSerializersKt.getNullable(StringSerializer.INSTANCE), BuiltinSerializersKt.getNullable(StringSerializer.INSTANCE)};
        }

        @Override
        public ChangePasswordBody deserialize(Decoder decoder) {
            Intrinsics.checkNotNullParameter(decoder, "decoder");
            SerialDescriptor desc = getDescriptor();
            CompositeDecoder beginStructure = decoder.beginStructure(desc);
            Object currentPassword = null;
            Object newPassword = null;
            int seen;
            // When the format decodes sequentially, both elements are read in index order without
            // any key lookup, so the mask is set straight to 3 (both bits).
            if (beginStructure.decodeSequentially()) {
                currentPassword = beginStructure.decodeNullableSerializableElement(desc, 0, StringSerializer.INSTANCE, null);
                newPassword = beginStructure.decodeNullableSerializableElement(desc, 1, StringSerializer.INSTANCE, null);
                seen = 3;
            } else {
                seen = 0;
                boolean reading = true;
                while (reading) {
                    // -1 marks the end of the object, and any index other than 0 or 1 fails with
                    // UnknownFieldException. A repeated key overwrites the earlier value, which is
                    // passed in as the previous value.
                    int decodeElementIndex = beginStructure.decodeElementIndex(desc);
                    if (decodeElementIndex == -1) {
                        reading = false;
                    } else if (decodeElementIndex == 0) {
                        currentPassword = beginStructure.decodeNullableSerializableElement(desc, 0, StringSerializer.INSTANCE, currentPassword);
                        seen |= 1;
                    } else if (decodeElementIndex == 1) {
                        newPassword = beginStructure.decodeNullableSerializableElement(desc, 1, StringSerializer.INSTANCE, newPassword);
                        seen |= 2;
                    } else {
                        throw new UnknownFieldException(decodeElementIndex);
                    }
                }
            }
            beginStructure.endStructure(desc);
            // The mask, not the values, decides completeness: input holding only current_password
            // gives seen = 1, and 1 & 3 = 1, not 3, so construction throws a missing-field error
            // for new_password.
            return new ChangePasswordBody(seen, (String) currentPassword, (String) newPassword, null);
        }

        @Override
        public void serialize(Encoder encoder, ChangePasswordBody changePasswordBody) {
            Intrinsics.checkNotNullParameter(encoder, "encoder");
            Intrinsics.checkNotNullParameter(changePasswordBody, "value");
            SerialDescriptor desc = getDescriptor();
            CompositeEncoder beginStructure = encoder.beginStructure(desc);
            // write$Self must run between beginStructure and endStructure; endStructure then
            // closes the object in the output.
            ChangePasswordBody.write$Self(changePasswordBody, beginStructure, desc);
            beginStructure.endStructure(desc);
        }
    }

    // Bits 0 and 1 of seen mark the two required fields as present
    public ChangePasswordBody(int seen, String current_password, String new_password, SerializationConstructorMarker serializationConstructorMarker) {
        if (3 == (seen & 3)) {
            this.current_password = current_password;
            this.new_password = new_password;
            return;
        }
        // throwMissingFieldException always throws, so the throw null after it never runs; it only
        // ends the path, so the final fields need no assignment there.
        PluginExceptionsKt.throwMissingFieldException(seen, 3, $serializer.INSTANCE.getDescriptor());
        throw null;
    }

    /**
     * This direct constructor does no null checks, so either password may be null and is then
     * encoded as an explicit null.
     */
    public ChangePasswordBody(String current_password, String new_password) {
        this.current_password = current_password;
        this.new_password = new_password;
    }

    public static final void write$Self(ChangePasswordBody self, CompositeEncoder output, SerialDescriptor serialDesc) {
        Intrinsics.checkNotNullParameter(self, "self");
        Intrinsics.checkNotNullParameter(output, "output");
        Intrinsics.checkNotNullParameter(serialDesc, "serialDesc");
        // Elements are written in index order, current_password before new_password, to match the
        // descriptor.
        output.encodeNullableSerializableElement(serialDesc, 0, StringSerializer.INSTANCE, self.current_password);
        output.encodeNullableSerializableElement(serialDesc, 1, StringSerializer.INSTANCE, self.new_password);
    }


    public final String getCurrent_password() {
        return this.current_password;
    }


    public final String getNew_password() {
        return this.new_password;
    }
}
